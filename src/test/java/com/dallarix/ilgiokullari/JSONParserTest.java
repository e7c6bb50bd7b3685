/*
 * Checks that a POST through the parser sends form fields unchanged and that failed calls come
 * back as null instead of throwing. It runs against the school server that the base class starts
 * for each test.
 */
package com.dallarix.ilgiokullari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

public class JSONParserTest extends OkulTesti {

    @Test
    public void formDegerleriniBozmadanGonderirBasarisizCagridaNullVerir() throws Exception {
        List<NameValuePair> alanlar = new ArrayList<>();
        alanlar.add(new BasicNameValuePair("telefon", VELI_TELEFON));
        alanlar.add(new BasicNameValuePair("parola", VELI_PAROLA));
        alanlar.add(new BasicNameValuePair("giris_tur", "1"));
        // The new password mixes Turkish letters with &, =, + and a space, which would break a
        // form body unless URL-encoded; the server's stored copy must match it exactly.
        alanlar.add(new BasicNameValuePair("parola_yeni", "Şifre&1=2 +ğ"));
        JSONParser parser = new JSONParser();
        JSONObject cevap = parser.makeServiceCall("https://obs.school.example/api/v1/sifreDegistir.php?id=X", JSONParser.POST, alanlar);
        assertEquals("1", cevap.getString("success"));
        assertEquals("Şifre&1=2 +ğ", sunucu.veri().getJSONArray("veliler").getJSONObject(0).getString("parola"));

        // Three failures in turn: an endpoint the server lacks, a reply that is HTML rather than
        // JSON, and a stopped server. Each must yield null.
        assertNull("not found", parser.makeServiceCall("https://obs.school.example/api/v1/yok.php", JSONParser.POST, alanlar));
        assertNull("not JSON", parser.makeServiceCall("https://obs.school.example/dosya/sinav.html", JSONParser.POST, alanlar));
        sunucu.durdur();
        assertNull("no server", parser.makeServiceCall("https://obs.school.example/api/v1/hakkinda.php", JSONParser.POST, alanlar));
    }
}
