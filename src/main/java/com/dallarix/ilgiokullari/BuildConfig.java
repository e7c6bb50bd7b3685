package com.dallarix.ilgiokullari;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dallarix.ilgiokullari";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "3.3";

  public static final String KEY_URL1 = "https://obs.school.example/api/v1/girisYap.php?id=YOUR_API_KEY";
  public static final String KEY_URL2 = "https://obs.school.example/api/v1/ogrenciListele.php?id=YOUR_API_KEY";
  public static final String KEY_URL3 = "https://obs.school.example/api/v1/veliGorusmeGunleri.php?id=YOUR_API_KEY";
  public static final String KEY_URL4 = "https://obs.school.example/api/v1/kutuphane.php?id=YOUR_API_KEY";
  public static final String KEY_URL5 = "https://obs.school.example/api/v1/galeri.php?id=YOUR_API_KEY";
  public static final String KEY_URL6 = "https://obs.school.example/api/v1/galeriDetay.php?id=YOUR_API_KEY";
  public static final String KEY_URL7 = "https://obs.school.example/api/v1/anket.php?id=YOUR_API_KEY";
  public static final String KEY_URL8 = "https://obs.school.example/api/v1/anketDetay.php?id=YOUR_API_KEY";
  public static final String KEY_URL9 = "https://obs.school.example/api/v1/anketSonucGonder.php?id=YOUR_API_KEY";
  public static final String KEY_URL10 = "https://obs.school.example/api/v1/mesajSohbetVarmi.php?id=YOUR_API_KEY";
  public static final String KEY_URL11 = "https://obs.school.example/api/v1/mesajSohbetOlustur.php?id=YOUR_API_KEY";
  public static final String KEY_URL12 = "https://obs.school.example/api/v1/mesajSohbetListeleOgretmen.php?id=YOUR_API_KEY";
  public static final String KEY_URL13 = "https://obs.school.example/api/v1/revir.php?id=YOUR_API_KEY";
  public static final String KEY_URL14 = "https://obs.school.example/api/v1/duyurular.php?id=YOUR_API_KEY";
  public static final String KEY_URL15 = "https://obs.school.example/api/v1/yemekListesi.php?id=YOUR_API_KEY";
  public static final String KEY_URL16 = "https://obs.school.example/api/v1/etut.php?id=YOUR_API_KEY";
  public static final String KEY_URL17 = "https://obs.school.example/api/v1/iletisim.php?id=YOUR_API_KEY";
  public static final String KEY_URL18 = "https://obs.school.example/api/v1/bildirim_kayit.php?id=YOUR_API_KEY";
  public static final String KEY_URL19 = "https://obs.school.example/api/v1/hakkinda.php?id=YOUR_API_KEY";
  public static final String KEY_URL20 = "https://obs.school.example/api/v1/rehberlik.php?id=YOUR_API_KEY";
  public static final String KEY_URL21 = "https://obs.school.example/api/v1/ogrenciProfil.php?id=YOUR_API_KEY";
  public static final String KEY_URL22 = "https://obs.school.example/api/v1/dersProgrami.php?id=YOUR_API_KEY";
  public static final String KEY_URL23 = "https://obs.school.example/api/v1/sifreDegistir.php?id=YOUR_API_KEY";
  public static final String KEY_URL24 = "https://obs.school.example/api/v1/odev.php?id=YOUR_API_KEY";
  public static final String KEY_URL25 = "https://obs.school.example/api/v1/ders_videolari.php?id=YOUR_API_KEY";
  public static final String KEY_URL26 = "https://obs.school.example/api/v1/mesajSohbetOlusturOgretmen.php?id=YOUR_API_KEY";
  public static final String KEY_URL28 = "https://obs.school.example/api/v1/galeriDetayVideo.php?id=YOUR_API_KEY";
}
