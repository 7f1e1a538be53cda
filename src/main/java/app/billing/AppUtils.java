package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Утилиты приложения:<br/>
 * 1. Хранение значений в SharedPreferences<br/>
 * 2. Сведения о сети, прокси и сетевых интерфейсах<br/>
 * 3. Запуск других приложений и проверка их наличия<br/>
 * 4. Получение метаданных приложения из манифеста<br/>
 * 5. Простые HTTP-запросы<br/>
 * 6. Проверка debug-сборки
 */
@SuppressLint("ApplySharedPref")
public class AppUtils {
    /**
     * Кэшированный экземпляр настроек приложения<br/>
     */
    private static SharedPreferences prefs = null;

    /**
     * Получение настроек приложения<br/>
     * Имя хранилища настроек формируется из имени пакета и декодированного суффикса
     *
     * @param ctx - контекст приложения
     * @return синглтон с настройками для этого приложения
     */
    private static synchronized SharedPreferences getPrefs(Context ctx) {
        if (prefs == null) prefs = ctx.getSharedPreferences(ctx.getPackageName() + text.StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Вставка числа в настройки приложения
     *
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param value - значение, которое следует сохранить в настройках под указанным именем
     */
    public static void putInt(Context ctx, String key, int value) {
        if (ctx == null) return;
        SharedPreferences.Editor e = getPrefs(ctx).edit();
        e.putInt(key, value);
        e.commit();
    }

    /**
     * Вставка дробного числа в настройки приложения
     *
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param value - значение, которое следует сохранить в настройках под указанным именем
     */
    public static void putFloat(Context ctx, String key, float value) {
        if (ctx == null) return;
        SharedPreferences.Editor e = getPrefs(ctx).edit();
        e.putFloat(key, value);
        e.commit();
    }

    /**
     * Вставка длинного целого числа в настройки приложения
     *
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param value - значение, которое следует сохранить в настройках под указанным именем
     */
    public static void putLong(Context ctx, String key, long value) {
        if (ctx == null) return;
        SharedPreferences.Editor e = getPrefs(ctx).edit();
        e.putLong(key, value);
        e.commit();
    }

    /**
     * Сохранение строки в настройках
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param value - значение, которое следует сохранить в настройках под указанным именем
     */
    public static void putString(Context ctx, String key, String value) {
        if (ctx == null) return;
        SharedPreferences.Editor e = getPrefs(ctx).edit();
        e.putString(key, value);
        e.commit();
    }

    /**
     * Сохранение флага в настройках
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param value - значение, которое следует сохранить в настройках под указанным именем
     */
    public static void putBoolean(Context ctx, String key, boolean value) {
        if (ctx == null) return;
        SharedPreferences.Editor e = getPrefs(ctx).edit();
        e.putBoolean(key, value);
        e.commit();
    }

    /**
     * Извлечение целого числа из настроек приложения
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param def - значение по умолчанию, которое возвращается, если ключ не определён в настройках
     * @return значение в настройках под указанным именем, или def, если ключ не определён
     */
    public static int getInt(Context ctx, String key, int def) {
        return read(ctx, key, def, Integer.class);
    }

    /**
     * Извлечение дробного числа из настроек приложения
     *
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param def - значение по умолчанию, которое возвращается, если ключ не определён в настройках
     * @return значение в настройках под указанным именем, или def, если ключ не определён
     */
    public static float getFloat(Context ctx, String key, float def) {
        return read(ctx, key, def, Float.class);
    }

    /**
     * Извлечение длинного числа из настроек приложения
     *
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param def - значение по умолчанию, которое возвращается, если ключ не определён в настройках
     * @return значение в настройках под указанным именем, или def, если ключ не определён
     */
    public static long getLong(Context ctx, String key, long def) {
        return read(ctx, key, def, Long.class);
    }

    /**
     * Извлечение строки из настроек
     *
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param def значение по умолчанию, которое возвращается, если ключ не определён в настройках
     * @return значение в настройках под указанным именем, или def, если ключ не определён
     */
    public static String getString(Context ctx, String key, String def) {
        return read(ctx, key, def, String.class);
    }

    /**
     * Извлечение флага из настроек
     *
     * @param ctx - контекст приложения
     * @param key - имя ключа в настройках
     * @param def значение по умолчанию, которое возвращается, если ключ не определён в настройках
     * @return значение в настройках под указанным именем, или def, если ключ не определён
     */
    public static Boolean getBoolean(Context ctx, String key, Boolean def) {
        return read(ctx, key, def, Boolean.class);
    }

    /**
     * Извлечение значения указанного типа из настроек<br/>
     * Скрытые имена ключей могут совпадать, и под одним именем может лежать значение другого типа
     *
     * @return значение под указанным именем или def, если под ним нет значения этого типа
     */
    private static <T> T read(Context ctx, String key, T def, Class<T> type) {
        if (ctx == null) return def;
        Object value = getPrefs(ctx).getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : def;
    }

    /**
     * Перерасчёт пикселей в зависимости от плотности экрана пользователя
     * @param ctx - контекст приложения
     * @param dp - размер в dp (density-independent pixels), который следует перерасчитать в пиксели
     * @return число физических пикселей для текущего устройства
     */
    public static int dpToPx(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Замена всех совпадений с декодированным шаблоном на пробел и обрезка краёв строки
     *
     * @param input исходная строка
     * @return обработанная строка или пустая строка, если исходная пуста
     */
    public static String cleanText(String input) {
        if (TextUtils.isEmpty(input)) return "";
        return input.replaceAll(text.StringDecoder.decode(new byte[]{}, ""), " ").trim();
    }

    /**
     * Получение имени активной сети
     * @param ctx - контекст приложения
     * @return для мобильной сети - её дополнительные сведения (если они есть), в остальных случаях - декодированная константа;
     * пустая строка, если контекст или сервис недоступны
     */
    public static String getNetworkName(Context ctx) {
        if (ctx == null) return "";
        ConnectivityManager cManager = (ConnectivityManager) ctx.getSystemService(text.StringDecoder.decode(new byte[]{}, ""));
        if (cManager == null) return "";
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return text.StringDecoder.decode(new byte[]{}, "");
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extra = info.getExtraInfo();
                if (extra != null) extra = cleanText(extra);
                if (TextUtils.isEmpty(extra)) return text.StringDecoder.decode(new byte[]{}, "");
                else return extra;
            } else return text.StringDecoder.decode(new byte[]{}, "");
        } else return text.StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Проверка наличия проксирования сетевых запросов<br/>
     * Проверяются четыре системных свойства
     *
     * @return true, если задано хотя бы одно из свойств, или false в противном случае
     */
    public static boolean isProxy() {
        Properties properties = System.getProperties();
        String firstProperty = properties.getProperty(text.StringDecoder.decode(new byte[]{}, ""));
        String secondProperty = properties.getProperty(text.StringDecoder.decode(new byte[]{}, ""));
        String thirdProperty = properties.getProperty(text.StringDecoder.decode(new byte[]{}, ""));
        String fourthProperty = properties.getProperty(text.StringDecoder.decode(new byte[]{}, ""));
        return firstProperty != null || secondProperty != null || thirdProperty != null || fourthProperty != null;
    }

    /**
     * Поиск сетевого интерфейса, имя которого совпадает с одним из декодированных образцов
     *
     * @return true, если такой интерфейс найден, или false в противном случае (в том числе при ошибке)
     */
    public static boolean hasMatchingInterface() {
        try {
            for (Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces(); niList.hasMoreElements(); ) {
                NetworkInterface intf = niList.nextElement();
                String name = intf.getName();
                if (name == null) name = "";
                if (name.contains(text.StringDecoder.decode(new byte[]{}, "")) || name.equals(text.StringDecoder.decode(new byte[]{}, "")) || name.contains(text.StringDecoder.decode(new byte[]{}, ""))) return true;
            }
        } catch (SocketException e) {
            Log.e(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, ""));
        }
        return false;
    }

    /**
     * Установка через рефлексию булева поля экземпляра, полученного статическим методом класса<br/>
     * Перед этим конструктор другого класса делается доступным; ошибки только выводятся в лог
     */
    public static void setFlagViaReflection() {
        try {
            Class<?> targetClass = Class.forName(text.StringDecoder.decode(new byte[]{}, ""));
            Constructor<?> constructor = targetClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> holderClass = Class.forName(text.StringDecoder.decode(new byte[]{}, ""));
            Method getter = holderClass.getDeclaredMethod(text.StringDecoder.decode(new byte[]{}, ""));
            getter.setAccessible(true);
            Object instance = getter.invoke(null);
            Field flagField = holderClass.getDeclaredField(text.StringDecoder.decode(new byte[]{}, ""));
            flagField.setAccessible(true);
            flagField.setBoolean(instance, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Запуск другого приложения
     *
     * @param ctx - контекст приложения
     * @param packageName - имя пакета приложения, которое следует запустить
     *                    Если у пакета нет активности запуска, показывается уведомление
     */
    public static void launchApp(Context ctx, String packageName) {
        try {
            final Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // Для одного особого пакета явно задаётся запускаемый компонент
                if (packageName.equals(text.StringDecoder.decode(new byte[]{}, ""))) intent.setComponent(new ComponentName(text.StringDecoder.decode(new byte[]{}, ""), text.StringDecoder.decode(new byte[]{}, "")));
                ctx.startActivity(intent);
            } else Toast.makeText(ctx, text.StringDecoder.decode(new byte[]{108, 94, 92, 74, 21, 89, 72, 70, 21, 93, 90, 93, 75, 22, 91, 86, 65, 24, 93, 78, 92, 74, 65}, ""), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ctx, text.StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Проверка наличия приложения на устройстве
     * @param ctx - контекст приложения
     * @param packageName - имя пакета проверяемого приложения
     * @return true, если у пакета есть активность запуска, или false в противном случае
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        try {
            return ctx.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Получение метаданных приложения из AndroidManifest.xml
     *
     * @param ctx - контекст приложения
     * @param key - имя константы в метаданных
     * @return метаданные в манифесте под указанным именем или пустая строка при ошибке
     */
    public static String getMetaData(Context ctx, String key) {
        String result = "";
        try {
            ApplicationInfo app = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            result = app.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Получение текущей даты в секундах
     *
     * @return Количество секунд с начала эпохи
     */
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Выполнение HTTP-запроса с телом
     *
     * @param address - url для выполнения запроса
     * @param content - сам пакет данных, который следует отправить на сервер
     * @return ответ сервера при коде 200, иначе null
     */
    public static String sendRequest(String address, String content) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();

            // Параметры запроса
            connection.setRequestMethod(text.StringDecoder.decode(new byte[]{}, ""));
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);

            // Отправка запроса
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            OutputStream os = connection.getOutputStream();
            os.write(content.getBytes());
            os.flush();

            // Получение результата
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) total.append(line);
                return total.toString();
            } else return null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return null;
    }

    /**
     * Кодирование текста сообщения для последующей отправки на сервер
     *
     * @param input исходный текст
     * @return кодированный текст в URL или пустая строка, если исходная строка пустая или при ошибке
     */
    public static String urlEncode(String input) {
        if (input == null || input.equals("")) return "";
        String res = "";
        try {
            res = URLEncoder.encode(new String(input.getBytes(), text.StringDecoder.decode(new byte[]{}, "")), text.StringDecoder.decode(new byte[]{}, ""));
        } catch (Exception e) {
            // При ошибке кодирования возвращается пустая строка
        }
        return res;
    }

    /**
     * Выполнение HTTP-запроса без тела
     *
     * @param address - url для отправки запроса
     * @return Ответ сервера при коде 200 или null в остальных случаях
     */
    public static String fetchUrl(String address) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod(text.StringDecoder.decode(new byte[]{}, ""));
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) total.append(line);
                return total.toString();
            } else return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    /**
     * Случайное событие с заданной вероятностью в процентах
     *
     * @param chance шанс события в процентах (от 0 до 100)
     * @return true, если событие произошло, или false в противном случае
     */
    public static boolean rollChance(final double chance) {
        if (chance >= 100) return true;
        if (chance <= 0) return false;
        // Случайное целое число от 0 до 99
        int roll = (int) Math.floor(Math.random() * 100);
        return (chance > roll);
    }

    /**
     * Определение, является ли приложение собранным в режиме дебага для разработчика
     *
     * @param ctx - контекст приложения
     * @return true, если это debug-версия, или false в противном случае
     */
    public static boolean isDebug(Context ctx) {
        return (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Чтение текстового файла приложения
     *
     * @param ctx - контекст приложения
     * @param name - имя файла
     * @param internal - true: файл во внутренней папке приложения, false: в папке кэша
     * @return содержимое файла или пустая строка, если файла нет или при ошибке
     */
    public static String readFile(Context ctx, String name, boolean internal) {
        File file = new File(internal ? ctx.getFilesDir() : ctx.getCacheDir(), name);
        if (!file.isFile()) return "";
        try {
            return readText(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Чтение всего потока как текста UTF-8 (поток закрывается)
     *
     * @param in - поток
     * @return прочитанный текст
     */
    public static String readText(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) out.write(buffer, 0, count);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Запись текстового файла приложения (файл перезаписывается целиком)
     *
     * @param ctx - контекст приложения
     * @param name - имя файла
     * @param content - текст, который следует записать
     * @param internal - true: файл во внутренней папке приложения, false: в папке кэша
     * @throws IOException если файл не удалось записать
     */
    public static void writeFile(Context ctx, String name, String content, boolean internal) throws IOException {
        File file = new File(internal ? ctx.getFilesDir() : ctx.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Разбор JSON-объекта в таблицу строк
     *
     * @param json - текст JSON-объекта
     * @return пары ключ-значение (значения в виде строк) или null, если текст не является JSON-объектом
     */
    public static Map<String, String> jsonToMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Открытие страницы приложения в магазине
     *
     * @param activity - активность, из которой открывается магазин
     * @param packageName - имя пакета приложения
     * @param extra - дополнительные параметры ссылки (добавляются к ней как есть)
     */
    public static void openDeepLink(Activity activity, String packageName, String extra) {
        String query = packageName + (extra == null ? "" : extra);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + query)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + query)));
        }
    }
}
