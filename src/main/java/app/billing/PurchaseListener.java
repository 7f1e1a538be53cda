package app.billing;

/**
 * Интерфейс обработки покупок и ошибок покупок
 */
public interface PurchaseListener {
    /**
     * Callback с покупкой
     * @param purchaseData данные покупки
     * @param signature подпись покупки
     */
    void onPurchased(String purchaseData, String signature);

    /**
     * Callback с данными покупки в JSON-формате
     */
    void onPurchasedJson(String jsonForm);

    /**
     * Callback с ошибкой покупки
     * @param code код ошибки
     */
    void onPurchaseError(int code);

    /**
     * Нотификация о готовности биллинга к работе
     */
    void onBillingReady();
}
