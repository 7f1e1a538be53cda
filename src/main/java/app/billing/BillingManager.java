package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import analytics.AnalyticsTracker;

/**
 * Основной класс управления покупками (синглтон)
 *
 * События покупок передаются в BillingState.listener
 */
class BillingManager implements BillingClientWrapper.BillingListener {
    /**
     * Обёртка клиента биллинга
     */
    private BillingClientWrapper billingClient;

    /**
     * Сведения о разовых покупках получены (или не запрашивались)
     */
    private boolean inAppReady = true;

    /**
     * Сведения о подписках получены (или не запрашивались)
     */
    private boolean subsReady = true;

    /**
     * Список ID для покупки разового контента
     */
    private Set<String> inAppSkus = new ArraySet<>();

    /**
     * Список ID для покупки подписок
     */
    private Set<String> subsSkus = new ArraySet<>();

    /**
     * Тег для логов
     */
    private static String TAG = text.StringDecoder.decode(new byte[]{}, "");

    /**
     * Проверка готовности биллинга к работе
     */
    public boolean isBillingInitSuccess() {
        return billingClient != null && billingClient.isResponseOk()
                && inAppReady && subsReady;
    }

    /**
     * Запрос текущей цены для SKU
     *
     * @param sku ID SKU
     * @return цена, возвращаемая клиентом биллинга
     */
    public String getSkuPrice(String sku) {
        return billingClient.getPrice(sku);
    }

    /**
     * Запрос описания для SKU
     *
     * @param sku ID SKU
     * @return описание, возвращаемое клиентом биллинга
     */
    public String getSkuDescription(String sku) {
        return billingClient.getDescription(sku);
    }

    /**
     * Запрос стоимости SKU в микроединицах
     *
     * @param sku ID SKU
     * @return Стоимость, выраженная как длинное целое число в микроединицах
     */
    public long getSkuPriceMicros(String sku) {
        return billingClient.getPriceAmountMicros(sku);
    }

    /**
     * Запрос кода валюты для SKU
     *
     * @param sku ID SKU
     * @return код валюты, возвращаемый клиентом биллинга
     */
    public String getSkuCurrencyCode(String sku) {
        return billingClient.getPriceCurrencyCode(sku);
    }

    /**
     * Получение единственного экземпляра BillingManager
     */
    public static BillingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Запуск покупки для SKU
     *
     * @param sku строка с идентификатором SKU
     * @return результат, возвращаемый клиентом биллинга
     */
    public boolean launchPurchase(final String sku) {
        return billingClient.launchPurchase(sku);
    }

    /**
     * Добавление списков SKU и запрос сведений о них
     *
     * @param inAppSkus SKU разовых покупок
     * @param subsSkus SKU подписок
     */
    public void addSkus(final String[] inAppSkus, final String[] subsSkus) {
        // Разовые покупки
        if (inAppSkus != null) {
            this.inAppSkus.addAll(Arrays.asList(inAppSkus));
            inAppReady = false;
            querySkuDetails(text.StringDecoder.decode(new byte[]{}, ""), inAppSkus);
        }
        // Подписки
        if (subsSkus != null) {
            this.subsSkus.addAll(Arrays.asList(subsSkus));
            subsReady = false;
            querySkuDetails(text.StringDecoder.decode(new byte[]{}, ""), subsSkus);
        }
    }

    /**
     * Запрос сведений о SKU указанного типа
     *
     * @param itemType тип покупки
     * @param skuList  список SKU для {@code itemType}
     */
    private void querySkuDetails(final String itemType, final String[] skuList) {
        if (null == billingClient || billingClient.getResponseCode() <= BillingClientWrapper.NO_RESPONSE) return;
        billingClient.querySkuDetails(itemType, new ArrayList<>(Arrays.asList(skuList)), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult responseBillingResult, List<SkuDetails> skuDetailsList) {
                final int responseCode = responseBillingResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    DebugLog.logDebug(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, "") + itemType + text.StringDecoder.decode(new byte[]{}, "") + responseCode +
                            text.StringDecoder.decode(new byte[]{}, "") + responseBillingResult.getDebugMessage());
                } else {
                    if (TextUtils.equals(itemType, text.StringDecoder.decode(new byte[]{}, ""))) inAppReady = true;
                    else subsReady = true;
                }
                if (inAppReady && subsReady) BillingState.listener.onBillingReady();
            }
        });
    }

    /**
     * Уведомление о потреблении
     *
     * @param sku          ID SKU
     * @param responseCode код ответа
     */
    @Override
    public void onConsumed(String sku, int responseCode) {
        Log.d(TAG, text.StringDecoder.decode(new byte[]{}, "") + sku + text.StringDecoder.decode(new byte[]{}, "") + responseCode);
    }

    /**
     * Уведомление о покупке
     *
     * @param purchase Что именно приобретено
     */
    @Override
    public void onPurchased(Purchase purchase) {
        Log.v(TAG, text.StringDecoder.decode(new byte[]{}, "") + purchase.getSku());
        DebugLog.logDebug(TAG, text.StringDecoder.decode(new byte[]{}, "") + purchase.toString());
        if (TextUtils.isEmpty(purchase.getSku())) {
            Log.e(TAG, text.StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (billingClient.isSubscription(purchase) && subsSkus.contains(purchase.getSku())) {
            Log.v(TAG, text.StringDecoder.decode(new byte[]{}, ""));
            AnalyticsTracker.trackCountEvent(text.StringDecoder.decode(new byte[]{}, ""), 1, true);
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                jsonObject.put(text.StringDecoder.decode(new byte[]{}, ""), BillingState.activity.getPackageName());
                result = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BillingState.listener.onPurchasedJson(result);
        } else if (inAppSkus.contains(purchase.getSku())) {
            Log.v(TAG, text.StringDecoder.decode(new byte[]{}, ""));
            AnalyticsTracker.trackCountEvent(text.StringDecoder.decode(new byte[]{}, ""), 1, true);
            BillingState.listener.onPurchased(purchase.getOriginalJson(), purchase.getSignature());
        }
    }

    /**
     * Передача кода ответа слушателю как ошибки покупки
     *
     * @param responseCode код ответа
     */
    @Override
    public void onResponse(int responseCode) {
        BillingState.listener.onPurchaseError(responseCode);
    }

    /**
     * Уведомление о готовности клиента биллинга (не обрабатывается)
     */
    @Override
    public void onReady() {}

    /**
     * Вызывается при возобновлении активности (ничего не делает)
     *
     * @param activity активность
     */
    public void onResume(final Activity activity) {
    }

    /**
     * Запрос покупок двух типов
     */
    public void restorePurchases() {
        if (null == billingClient || billingClient.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        billingClient.queryPurchasesAsync(text.StringDecoder.decode(new byte[]{}, ""));
        billingClient.queryPurchasesAsync(text.StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Создание клиента биллинга
     *
     * @param activity активность, в которой работает биллинг
     */
    public void init(final Activity activity) {
        billingClient = new BillingClientWrapper(activity, this);
    }

    /**
     * Освобождение ресурсов
     *
     * @param activity активность, в которой работает биллинг
     */
    public void release(final Activity activity) {
        if (null == billingClient) return;
        billingClient.destroy();
        billingClient = null;
    }

    /**
     * Проверка SKU через клиент биллинга
     *
     * @param sku id SKU
     * @return результат клиента биллинга или false, если клиент не создан
     */
    public boolean isSubscriptionSku(String sku) {
        return (billingClient != null) && billingClient.isSubscriptionSku(sku);
    }

    /**
     * Держатель единственного экземпляра
     */
    private static final class SingletonHolder {
        static final BillingManager INSTANCE = new BillingManager();
    }

    /**
     * Приватный конструктор, Singleton
     */
    private BillingManager() {
    }
}
