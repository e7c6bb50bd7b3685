/*
 * Wraps each remote school-service endpoint in a static method that packs its arguments into
 * name-value form pairs and posts them through one shared JSONParser, returning whatever
 * JSONObject the parser produces. Every method follows the same path: build a fresh parameter
 * list, add one pair per argument under the server's field name, call makeServiceCall with a UrlN
 * constant and JSONParser.POST, and return the result unchanged. The parser is a static field that
 * only the constructor assigns, so a Functions instance must be created before any static method
 * runs; until then each call throws NullPointerException when it dereferences the null field.
 */
package com.dallarix.ilgiokullari;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Holds no per-instance state of its own; constructing it only refreshes the static parser, so
 * each new instance replaces the parser that every caller of the static methods shares.
 */
public class Functions {

    /**
     * Endpoint constants are set at class load and differ only in the script name; every one
     * carries the same id query value, so that value travels on every request, the login call
     * included.
     */
    private static String Url1="https://obs.school.example/api/v1/girisYap.php?id=API_KEY_PLACEHOLDER";
    private static String Url2="https://obs.school.example/api/v1/ogrenciListele.php?id=API_KEY_PLACEHOLDER";
    private static String Url3="https://obs.school.example/api/v1/veliGorusmeGunleri.php?id=API_KEY_PLACEHOLDER";
    private static String Url4="https://obs.school.example/api/v1/kutuphane.php?id=API_KEY_PLACEHOLDER";
    private static String Url5="https://obs.school.example/api/v1/galeri.php?id=API_KEY_PLACEHOLDER";
    private static String Url6="https://obs.school.example/api/v1/galeriDetay.php?id=API_KEY_PLACEHOLDER";
    private static String Url7="https://obs.school.example/api/v1/anket.php?id=API_KEY_PLACEHOLDER";
    private static String Url8="https://obs.school.example/api/v1/anketDetay.php?id=API_KEY_PLACEHOLDER";
    private static String Url9="https://obs.school.example/api/v1/anketSonucGonder.php?id=API_KEY_PLACEHOLDER";
    private static String Url10="https://obs.school.example/api/v1/mesajSohbetVarmi.php?id=API_KEY_PLACEHOLDER";
    private static String Url11="https://obs.school.example/api/v1/mesajSohbetOlustur.php?id=API_KEY_PLACEHOLDER";
    private static String Url12="https://obs.school.example/api/v1/mesajSohbetListeleOgretmen.php?id=API_KEY_PLACEHOLDER";
    private static String Url13="https://obs.school.example/api/v1/revir.php?id=API_KEY_PLACEHOLDER";
    private static String Url14="https://obs.school.example/api/v1/duyurular.php?id=API_KEY_PLACEHOLDER";
    private static String Url15="https://obs.school.example/api/v1/yemekListesi.php?id=API_KEY_PLACEHOLDER";
    private static String Url16="https://obs.school.example/api/v1/etut.php?id=API_KEY_PLACEHOLDER";
    private static String Url17="https://obs.school.example/api/v1/iletisim.php?id=API_KEY_PLACEHOLDER";
    private static String Url18="https://obs.school.example/api/v1/bildirim_kayit.php?id=API_KEY_PLACEHOLDER";
    private static String Url19="https://obs.school.example/api/v1/hakkinda.php?id=API_KEY_PLACEHOLDER";
    private static String Url20="https://obs.school.example/api/v1/rehberlik.php?id=API_KEY_PLACEHOLDER";
    private static String Url21="https://obs.school.example/api/v1/ogrenciProfil.php?id=API_KEY_PLACEHOLDER";
    private static String Url22="https://obs.school.example/api/v1/dersProgrami.php?id=API_KEY_PLACEHOLDER";
    private static String Url23="https://obs.school.example/api/v1/sifreDegistir.php?id=API_KEY_PLACEHOLDER";
    private static String Url24="https://obs.school.example/api/v1/odev.php?id=API_KEY_PLACEHOLDER";
    private static String Url25="https://obs.school.example/api/v1/ders_videolari.php?id=API_KEY_PLACEHOLDER";
    private static String Url26="https://obs.school.example/api/v1/mesajSohbetOlusturOgretmen.php?id=API_KEY_PLACEHOLDER";
    /**
     * Used only by uzakGaleriVideolar, which pairs this galeriDetayVideo.php address with an
     * ogrenci_id field.
     */
    private static String Url28="https://obs.school.example/api/v1/galeriDetayVideo.php?id=API_KEY_PLACEHOLDER";




    // JSONParser instance
    private static JSONParser jsonParser;

    /**
     * Assigns the shared static parser; running this at least once is the precondition for every
     * static method below, and any later construction swaps the instance all callers use.
     */
    public Functions(){
        jsonParser = new JSONParser();
    }


    /**
     * Sends the class-year id and the parent id to the anket.php script (Url7); the parameter
     * names double as the server's field names, so renaming a field literal changes what the
     * server receives.
     */
    public static JSONObject uzakAnket(String ogrenci_sinif_yil_id,String veli_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ogrenci_sinif_yil_id",ogrenci_sinif_yil_id));
        params.add(new BasicNameValuePair("veli_id",veli_id));


        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url7, JSONParser.POST, params);

        return json;
    }
    /**
     * Sends a single anket_id field to anketDetay.php (Url8), the same field name that
     * uzakAnketSonucGonder uses when submitting answers.
     */
    public static JSONObject uzakAnketDetay(String anket_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("anket_id",anket_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url8, JSONParser.POST, params);
        return json;

    }
    /**
     * Serialises the whole answers object with toString into one anketler field, so the server
     * receives a single JSON text rather than one pair per answer; a null anketler throws
     * NullPointerException before any request is made.
     */
    public static JSONObject uzakAnketSonucGonder(String anket_id, String veli_id, JSONObject anketler){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("anketler",anketler.toString()));
        params.add(new BasicNameValuePair("anket_id",anket_id));
        params.add(new BasicNameValuePair("veli_id",veli_id));
        // cihaz_tur is always the literal "1" here; callers cannot choose it.
        params.add(new BasicNameValuePair("cihaz_tur","1"));


        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url9, JSONParser.POST, params);
        return json;
    }



    /**
     * Posts the token together with veli_id and giris_tur to bildirim_kayit.php (Url18); giris_tur
     * is forwarded as given, the same field the login and student-list calls send.
     */
    public static JSONObject uzakBildirimToken(String token, String veli_id, String giris_tur){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("token",token));
        params.add(new BasicNameValuePair("veli_id",veli_id));
        params.add(new BasicNameValuePair("giris_tur",giris_tur));


        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url18, JSONParser.POST, params);
        return json;

    }
    /**
     * Server field names differ between methods (sinif_id here, sinif_yil_id in uzakDersVideolari,
     * ogrenci_sinif_yil_id in uzakAnket), so callers must pass the matching kind of id and the key
     * literal must match what the script reads.
     */
    public static JSONObject uzakDersProgrami(String sinif_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("sinif_id",sinif_id));


        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url22, JSONParser.POST, params);
        return json;

    }
    /**
     * Keyed by sinif_yil_id, the same field uzakRehberlik and uzakYemekListesi send, unlike the
     * sinif_id methods.
     */
    public static JSONObject uzakDersVideolari(String sinif_yil_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("sinif_yil_id",sinif_yil_id));


        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url25, JSONParser.POST, params);
        return json;

    }


    /**
     * Keyed by ogrenci_id, so the result is per student rather than per class.
     */
    public static JSONObject uzakDuyurular(String ogrenci_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ogrenci_id",ogrenci_id));


        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url14, JSONParser.POST, params);
        return json;
    }


    /**
     * Same single sinif_id shape as uzakDersProgrami, aimed at etut.php (Url16).
     */
    public static JSONObject uzakEtut(String sinif_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("sinif_id",sinif_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url16, JSONParser.POST, params);
        return json;

    }

    /**
     * Lists by sinif_id, while the video variant uzakGaleriVideolar lists by ogrenci_id; a gallery
     * item is then opened with uzakGaleriDetay and its galeri_id.
     */
    public static JSONObject uzakGaleri(String sinif_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("sinif_id",sinif_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url5, JSONParser.POST, params);
        return json;

    }

    /**
     * Takes the galeri_id of one gallery, so it is called after uzakGaleri has supplied that id.
     */
    public static JSONObject uzakGaleriDetay(String galeri_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("galeri_id",galeri_id));

        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url6, JSONParser.POST, params);
        return json;

    }

    /**
     * Despite the gallery pairing, this sends ogrenci_id, not a galeri_id, to
     * galeriDetayVideo.php.
     */
    public static JSONObject uzakGaleriVideolar(String ogrenci_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ogrenci_id",ogrenci_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url28, JSONParser.POST, params);
        return json;

    }



    /**
     * Sends phone, password and login type to girisYap.php (Url1); the password goes out exactly
     * as passed, with no hashing or trimming in this method.
     */
    public static JSONObject uzakGirisYap(String telefon,String parola,String giris_tur){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("telefon",telefon));
        params.add(new BasicNameValuePair("parola",parola));
        params.add(new BasicNameValuePair("giris_tur",giris_tur));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url1, JSONParser.POST, params);
        return json;

    }



    /**
     * Posts with an empty parameter list, so the request carries no form fields beyond the id in
     * the address.
     */
    public static JSONObject uzakHakkinda(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url19, JSONParser.POST, params);
        return json;

    }

    /**
     * Like uzakHakkinda, an argument-free POST to its own script (Url17).
     */
    public static JSONObject uzakIletisim(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url17, JSONParser.POST, params);
        return json;

    }

    /**
     * Per-student request: one ogrenci_id field to kutuphane.php (Url4).
     */
    public static JSONObject uzakKutuphane(String ogrenci_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ogrenci_id",ogrenci_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url4, JSONParser.POST, params);
        return json;

    }


    /**
     * Teacher-side counterpart of uzakMesajSohbetVarmi: the pair is keyed by ogretmen_id instead
     * of veli_id.
     */
    public static JSONObject uzakMesajSohbetListeleOgretmen(String ogretmen_id, String ogrenci_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ogretmen_id",ogretmen_id));
        params.add(new BasicNameValuePair("ogrenci_id",ogrenci_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url12, JSONParser.POST, params);
        return json;

    }


    /**
     * Parent-side chat creation, keyed by veli_id and ogrenci_id; uzakMesajSohbetOlusturOgretmen
     * is the ogretmen_id twin.
     */
    public static JSONObject uzakMesajSohbetOlustur(String veli_id, String ogrenci_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("veli_id",veli_id));
        params.add(new BasicNameValuePair("ogrenci_id",ogrenci_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url11, JSONParser.POST, params);
        return json;

    }

    /**
     * Same two-field shape as uzakMesajSohbetOlustur but posts to mesajSohbetOlusturOgretmen.php
     * (Url26) with ogretmen_id.
     */
    public static JSONObject uzakMesajSohbetOlusturOgretmen(String ogretmen_id, String ogrenci_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ogretmen_id",ogretmen_id));
        params.add(new BasicNameValuePair("ogrenci_id",ogrenci_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url26, JSONParser.POST, params);
        return json;

    }


    /**
     * Sends the same veli_id/ogrenci_id pair as uzakMesajSohbetOlustur, but to
     * mesajSohbetVarmi.php (Url10).
     */
    public static JSONObject uzakMesajSohbetVarmi(String veli_id, String ogrenci_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("veli_id",veli_id));
        params.add(new BasicNameValuePair("ogrenci_id",ogrenci_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url10, JSONParser.POST, params);
        return json;

    }

    /**
     * Another sinif_id-keyed call, aimed at odev.php (Url24).
     */
    public static JSONObject uzakOdev(String sinif_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("sinif_id",sinif_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url24, JSONParser.POST, params);
        return json;

    }


    /**
     * Sends veli_id with giris_tur, so the same id can be read by the server differently per login
     * type.
     */
    public static JSONObject uzakOgrenciListele(String veli_id, String giris_tur){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("veli_id",veli_id));
        params.add(new BasicNameValuePair("giris_tur",giris_tur));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url2, JSONParser.POST, params);
        return json;

    }
    /**
     * Single ogrenci_id field to ogrenciProfil.php (Url21).
     */
    public static JSONObject uzakProfil(String ogrenci_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ogrenci_id",ogrenci_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url21, JSONParser.POST, params);
        return json;

    }


    /**
     * Keyed by sinif_yil_id, aimed at rehberlik.php (Url20).
     */
    public static JSONObject uzakRehberlik(String sinif_yil_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("sinif_yil_id",sinif_yil_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url20, JSONParser.POST, params);
        return json;

    }

    /**
     * Per-student request: ogrenci_id to revir.php (Url13).
     */
    public static JSONObject uzakRevir(String ogrenci_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ogrenci_id",ogrenci_id));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url13, JSONParser.POST, params);
        return json;

    }
    /**
     * Carries the current credentials in the same telefon/parola/giris_tur fields the login call
     * uses, plus parola_yeni for the replacement password.
     */
    public static JSONObject uzakSifreDegistir(String telefon, String parola, String giris_tur,String parola_yeni){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("telefon",telefon));
        params.add(new BasicNameValuePair("parola",parola));
        params.add(new BasicNameValuePair("giris_tur",giris_tur));
        params.add(new BasicNameValuePair("parola_yeni",parola_yeni));



        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url23, JSONParser.POST, params);
        return json;

    }

    /**
     * Uses the ogrenci_sinif_yil_id field name, the one uzakAnket also sends, not the shorter
     * sinif_yil_id.
     */
    public static JSONObject uzakVeliGorusmeGunleri(String ogrenci_sinif_yil_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("ogrenci_sinif_yil_id",ogrenci_sinif_yil_id));

        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url3, JSONParser.POST, params);
        return json;

    }

    /**
     * Sends sinif_yil_id to yemekListesi.php (Url15).
     */
    public static JSONObject uzakYemekListesi(String sinif_yil_id){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("sinif_yil_id",sinif_yil_id));

        // getting JSON string from URL
        JSONObject json = jsonParser.makeServiceCall(Url15, JSONParser.POST, params);
        return json;

    }

}
