package okulsunucu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the school's web API, which can't be had here: a small HTTP server on a loopback
 * port. It answers POST /api/v1/NAME.php (form fields; the id query parameter is ignored) from a
 * JSON data file, filtered by the request's fields, and keeps what a request changes (password,
 * tokens, survey answers, message rooms) in memory. Addresses in the data are written
 * "{sunucu}/dosya/NAME" and point to the placeholder files in the dosyalar folder beside the data
 * file, which it serves too.
 */
public class OkulSunucusu {

    public static final String VARSAYILAN_VERI = "stubs/server/okulsunucu/okul.json";

    /** Endpoints that list the rows of the data array of their name whose field matches the request's. */
    private static final Map<String, String> LISTELER = new HashMap<>();

    /** Where each id field must stand in the data for a request to be answered. */
    private static final Map<String, String[]> KIMLIKLER = new HashMap<>();

    static {
        LISTELER.put("veliGorusmeGunleri", "ogrenci_sinif_yil_id");
        LISTELER.put("duyurular", "ogrenci_id");
        LISTELER.put("kutuphane", "ogrenci_id");
        LISTELER.put("revir", "ogrenci_id");
        LISTELER.put("yemekListesi", "sinif_yil_id");
        LISTELER.put("etut", "sinif_id");
        LISTELER.put("odev", "sinif_id");
        LISTELER.put("rehberlik", "sinif_yil_id");
        LISTELER.put("dersProgrami", "sinif_id");
        LISTELER.put("ders_videolari", "sinif_yil_id");
        LISTELER.put("galeri", "sinif_id");
        LISTELER.put("galeriDetay", "galeri_id");
        LISTELER.put("galeriDetayVideo", "ogrenci_id");
        LISTELER.put("anket", "ogrenci_sinif_yil_id");
        LISTELER.put("anketDetay", "anket_id");
        KIMLIKLER.put("ogrenci_id", new String[] {"ogrenciler", "ogrenci_id"});
        KIMLIKLER.put("sinif_id", new String[] {"siniflar", "sinif_id"});
        KIMLIKLER.put("sinif_yil_id", new String[] {"siniflar", "sinif_yil_id"});
        KIMLIKLER.put("ogrenci_sinif_yil_id", new String[] {"siniflar", "sinif_yil_id"});
        KIMLIKLER.put("galeri_id", new String[] {"galeri", "galeri_id"});
        KIMLIKLER.put("anket_id", new String[] {"anket", "anket_id"});
    }

    private final HttpServer sunucu;
    private final String adres;
    private final JSONObject veri;
    private final File dosyalar;

    /** Starts the server on the loopback port given (0 for any free one) with the data file given. */
    public OkulSunucusu(String veriDosyasi, int port) throws IOException, JSONException {
        File dosya = new File(veriDosyasi);
        dosyalar = new File(dosya.getAbsoluteFile().getParentFile(), "dosyalar");
        InetAddress yerel = InetAddress.getLoopbackAddress();
        sunucu = HttpServer.create(new InetSocketAddress(yerel, port), 0);
        adres = "http://" + yerel.getHostAddress() + ":" + sunucu.getAddress().getPort();
        veri = new JSONObject(new String(Files.readAllBytes(dosya.toPath()), "UTF-8").replace("{sunucu}", adres));
        sunucu.createContext("/api/v1/", this::api);
        sunucu.createContext("/dosya/", this::dosya);
        sunucu.start();
    }

    /** The base address, such as http://127.0.0.1:PORT. */
    public String adres() {
        return adres;
    }

    /** The data as it stands now, with the changes requests made. */
    public JSONObject veri() {
        return veri;
    }

    public void durdur() {
        sunucu.stop(0);
    }

    private synchronized void api(HttpExchange istek) throws IOException {
        String yol = istek.getRequestURI().getPath();
        String ad = yol.substring("/api/v1/".length()).replaceFirst("\\.php$", "");
        JSONObject cevap = null;
        if (istek.getRequestMethod().equals("POST")) {
            try {
                cevap = cevapla(ad, form(new String(istek.getRequestBody().readAllBytes(), "UTF-8")));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (cevap == null) {
            gonder(istek, 404, "text/plain", new byte[0]);
        } else {
            gonder(istek, 200, "application/json; charset=utf-8", cevap.toString().getBytes("UTF-8"));
        }
    }

    private void dosya(HttpExchange istek) throws IOException {
        String ad = istek.getRequestURI().getPath().substring("/dosya/".length());
        File dosya = new File(dosyalar, ad);
        if (ad.contains("/") || ad.startsWith(".") || !dosya.isFile()) {
            gonder(istek, 404, "text/plain", new byte[0]);
        } else {
            String tur = ad.endsWith(".png") ? "image/png" : ad.endsWith(".html") ? "text/html; charset=utf-8"
                    : "application/octet-stream";
            gonder(istek, 200, tur, Files.readAllBytes(dosya.toPath()));
        }
    }

    private static void gonder(HttpExchange istek, int kod, String tur, byte[] govde) throws IOException {
        istek.getResponseHeaders().set("Content-Type", tur);
        istek.sendResponseHeaders(kod, govde.length == 0 ? -1 : govde.length);
        try (OutputStream out = istek.getResponseBody()) {
            out.write(govde);
        }
    }

    private static Map<String, String> form(String govde) throws UnsupportedEncodingException {
        Map<String, String> alanlar = new HashMap<>();
        for (String cift : govde.split("&")) {
            int esit = cift.indexOf('=');
            if (esit > 0) {
                alanlar.put(URLDecoder.decode(cift.substring(0, esit), "UTF-8"),
                        URLDecoder.decode(cift.substring(esit + 1), "UTF-8"));
            }
        }
        return alanlar;
    }

    /** The answer to one request, or null for an endpoint the API doesn't have. */
    JSONObject cevapla(String ad, Map<String, String> f) throws JSONException {
        String alan = LISTELER.get(ad);
        if (alan != null) {
            return tanimli(alan, f.get(alan)) ? liste(satirlar(ad, alan, f.get(alan))) : basarisiz();
        }
        switch (ad) {
            case "girisYap":
                return girisYap(f);
            case "ogrenciListele":
                return ogrenciListele(f.get("veli_id"), f.get("giris_tur"));
            case "bildirim_kayit":
                return bildirimKayit(f);
            case "ogrenciProfil":
                return ogrenciProfil(f.get("ogrenci_id"));
            case "iletisim":
                return new JSONObject(veri.getJSONObject("iletisim").toString()).put("success", "1");
            case "hakkinda":
                return basarili().put("hakkinda", veri.getString("hakkinda"));
            case "sifreDegistir":
                return sifreDegistir(f);
            case "anketSonucGonder":
                return anketSonucGonder(f);
            case "mesajSohbetVarmi":
                return sohbetler(f.get("veli_id"), f.get("ogrenci_id"));
            case "mesajSohbetOlustur":
                return sohbetOlustur(f.get("veli_id"), f.get("ogrenci_id"));
            case "mesajSohbetListeleOgretmen":
                return sohbetlerOgretmen(f.get("ogretmen_id"), f.get("ogrenci_id"));
            case "mesajSohbetOlusturOgretmen":
                return sohbetOlusturOgretmen(f.get("ogretmen_id"), f.get("ogrenci_id"));
            default:
                return null;
        }
    }

    private JSONObject girisYap(Map<String, String> f) throws JSONException {
        JSONObject hesap = hesap(f.get("giris_tur"), "telefon", f.get("telefon"));
        if (hesap == null || !hesap.getString("parola").equals(f.get("parola"))) {
            return basarisiz();
        }
        return basarili().put("veli_id", hesap.getString("id"))
                .put("veli_ad_soyad", hesap.getString("ad_soyad"))
                .put("ilgi_card_adres", veri.getString("ilgi_card_adres"))
                .put("sinavlar_adres", veri.getString("sinavlar_adres"));
    }

    /** A parent's children (giris_tur 1), or the students of a teacher's classes (giris_tur 2). */
    private JSONObject ogrenciListele(String id, String girisTur) throws JSONException {
        if (hesap(girisTur, "id", id) == null) {
            return basarisiz();
        }
        List<JSONObject> liste = new ArrayList<>();
        for (JSONObject ogrenci : satirlar("ogrenciler", null, null)) {
            JSONObject sinif = bul("siniflar", "sinif_id", ogrenci.getString("sinif_id"));
            String sahibi = girisTur.equals("1") ? ogrenci.getString("veli_id") : sinif.getString("ogretmen_id");
            if (sahibi.equals(id)) {
                liste.add(new JSONObject()
                        .put("ogrenci_id", ogrenci.getString("ogrenci_id"))
                        .put("adi_soyadi", ogrenci.getString("adi_soyadi"))
                        .put("ogrenci_sinif_yil_id", sinif.getString("sinif_yil_id"))
                        .put("sinif_id", sinif.getString("sinif_id"))
                        .put("fotograf", ogrenci.getString("fotograf"))
                        .put("sinif", sinif.getString("sinif")));
            }
        }
        return liste(liste);
    }

    private JSONObject bildirimKayit(Map<String, String> f) throws JSONException {
        JSONObject hesap = hesap(f.get("giris_tur"), "id", f.get("veli_id"));
        if (hesap == null) {
            return basarisiz();
        }
        hesap.put("token", f.get("token"));
        return basarili();
    }

    private JSONObject ogrenciProfil(String ogrenciId) throws JSONException {
        JSONObject ogrenci = bul("ogrenciler", "ogrenci_id", ogrenciId);
        if (ogrenci == null) {
            return basarisiz();
        }
        JSONObject veli = hesap("1", "id", ogrenci.getString("veli_id"));
        return liste(satirlar("ogrenciProfil", "ogrenci_id", ogrenciId))
                .put("nesi", veli.getString("nesi"))
                .put("veli_adi_soyadi", veli.getString("ad_soyad"))
                .put("veli_telefon", veli.getString("telefon"));
    }

    /** Changes the password only when the current one is right; sonuc tells the user either way. */
    private JSONObject sifreDegistir(Map<String, String> f) throws JSONException {
        JSONObject hesap = hesap(f.get("giris_tur"), "telefon", f.get("telefon"));
        if (hesap == null) {
            return basarisiz().put("sonuc", "Kullanıcı bulunamadı.");
        }
        if (!hesap.getString("parola").equals(f.get("parola"))) {
            return basarisiz().put("sonuc", "Varolan parolanız hatalı.");
        }
        hesap.put("parola", f.get("parola_yeni"));
        return basarili().put("sonuc", "Parolanız değiştirildi.");
    }

    /** Keeps one answer set per parent and survey. */
    private JSONObject anketSonucGonder(Map<String, String> f) throws JSONException {
        String anketId = f.get("anket_id");
        String veliId = f.get("veli_id");
        if (!tanimli("anket_id", anketId) || hesap("1", "id", veliId) == null) {
            return basarisiz();
        }
        JSONArray cevaplar = veri.getJSONArray("anketCevaplari");
        for (JSONObject cevap : satirlar("anketCevaplari", "anket_id", anketId)) {
            if (cevap.getString("veli_id").equals(veliId)) {
                return basarisiz();
            }
        }
        cevaplar.put(new JSONObject()
                .put("anket_id", anketId)
                .put("veli_id", veliId)
                .put("cihaz_tur", f.get("cihaz_tur"))
                .put("anketler", new JSONObject(f.get("anketler"))));
        return basarili();
    }

    /** A parent's rooms for a student, with the teacher's name; success 0 when there is none. */
    private JSONObject sohbetler(String veliId, String ogrenciId) throws JSONException {
        List<JSONObject> liste = new ArrayList<>();
        for (JSONObject oda : satirlar("sohbetler", "veli_id", veliId)) {
            if (oda.getString("ogrenci_id").equals(ogrenciId)) {
                liste.add(new JSONObject()
                        .put("mesaj_id", oda.getString("mesaj_id"))
                        .put("ogretmen_adi_soyadi", hesap("2", "id", oda.getString("ogretmen_id")).getString("ad_soyad")));
            }
        }
        return liste.isEmpty() ? basarisiz() : liste(liste);
    }

    /** Opens a room between a parent and the class teacher of the parent's child. */
    private JSONObject sohbetOlustur(String veliId, String ogrenciId) throws JSONException {
        JSONObject ogrenci = bul("ogrenciler", "ogrenci_id", ogrenciId);
        if (ogrenci == null || !ogrenci.getString("veli_id").equals(veliId)) {
            return basarisiz();
        }
        String ogretmenId = bul("siniflar", "sinif_id", ogrenci.getString("sinif_id")).getString("ogretmen_id");
        oda(ogretmenId, ogrenci);
        return sohbetler(veliId, ogrenciId);
    }

    /** A teacher's rooms with parents; varmi tells whether one is for the student given. */
    private JSONObject sohbetlerOgretmen(String ogretmenId, String ogrenciId) throws JSONException {
        if (hesap("2", "id", ogretmenId) == null) {
            return basarisiz().put("varmi", "0");
        }
        String varmi = "0";
        List<JSONObject> liste = new ArrayList<>();
        for (JSONObject oda : satirlar("sohbetler", "ogretmen_id", ogretmenId)) {
            JSONObject ogrenci = bul("ogrenciler", "ogrenci_id", oda.getString("ogrenci_id"));
            if (ogrenci.getString("ogrenci_id").equals(ogrenciId)) {
                varmi = "1";
            }
            liste.add(new JSONObject()
                    .put("mesaj_id", oda.getString("mesaj_id"))
                    .put("ogrenci_sinif", bul("siniflar", "sinif_id", ogrenci.getString("sinif_id")).getString("sinif"))
                    .put("ogrenci_ad_soyad", ogrenci.getString("adi_soyadi"))
                    .put("veli_ad_soyad", hesap("1", "id", oda.getString("veli_id")).getString("ad_soyad"))
                    .put("fotograf", ogrenci.getString("fotograf")));
        }
        return liste(liste).put("varmi", varmi);
    }

    /** Opens a room between a teacher and a student's parent. */
    private JSONObject sohbetOlusturOgretmen(String ogretmenId, String ogrenciId) throws JSONException {
        JSONObject ogrenci = bul("ogrenciler", "ogrenci_id", ogrenciId);
        if (ogrenci == null || hesap("2", "id", ogretmenId) == null) {
            return basarisiz();
        }
        oda(ogretmenId, ogrenci);
        return basarili();
    }

    /** The room of a teacher and a student's parent for that student, made when there is none. */
    private void oda(String ogretmenId, JSONObject ogrenci) throws JSONException {
        String ogrenciId = ogrenci.getString("ogrenci_id");
        for (JSONObject oda : satirlar("sohbetler", "ogretmen_id", ogretmenId)) {
            if (oda.getString("ogrenci_id").equals(ogrenciId)) {
                return;
            }
        }
        JSONArray odalar = veri.getJSONArray("sohbetler");
        odalar.put(new JSONObject()
                .put("mesaj_id", String.valueOf(odalar.length() + 1))
                .put("veli_id", ogrenci.getString("veli_id"))
                .put("ogretmen_id", ogretmenId)
                .put("ogrenci_id", ogrenciId));
    }

    /** A parent's (giris_tur 1) or a teacher's (2) account whose field holds the value. */
    private JSONObject hesap(String girisTur, String alan, String deger) throws JSONException {
        String dizi = "1".equals(girisTur) ? "veliler" : "2".equals(girisTur) ? "ogretmenler" : null;
        return dizi == null ? null : bul(dizi, alan, deger);
    }

    private boolean tanimli(String alan, String deger) throws JSONException {
        String[] yer = KIMLIKLER.get(alan);
        return bul(yer[0], yer[1], deger) != null;
    }

    private JSONObject bul(String dizi, String alan, String deger) throws JSONException {
        List<JSONObject> bulunan = satirlar(dizi, alan, deger);
        return bulunan.isEmpty() ? null : bulunan.get(0);
    }

    /** The rows of a data array whose field holds the value (every row when the field is null). */
    private List<JSONObject> satirlar(String dizi, String alan, String deger) throws JSONException {
        List<JSONObject> bulunan = new ArrayList<>();
        JSONArray satirlar = veri.getJSONArray(dizi);
        for (int i = 0; i < satirlar.length(); i++) {
            JSONObject satir = satirlar.getJSONObject(i);
            if (alan == null || satir.optString(alan).equals(deger)) {
                bulunan.add(satir);
            }
        }
        return bulunan;
    }

    private static JSONObject liste(List<JSONObject> satirlar) throws JSONException {
        return basarili().put("icerikListele", new JSONArray(satirlar));
    }

    private static JSONObject basarili() throws JSONException {
        return new JSONObject().put("success", "1");
    }

    private static JSONObject basarisiz() throws JSONException {
        return new JSONObject().put("success", "0");
    }
}
