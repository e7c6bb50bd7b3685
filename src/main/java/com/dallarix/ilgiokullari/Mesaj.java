/*
 * Plain holder for one chat message: sender, text, time and sender mail, all kept as strings with
 * no validation or formatting.
 */
package com.dallarix.ilgiokullari;

public class Mesaj {

    private String gonderen,mesaj,zaman,gonderen_mail;


    /**
     * Leaves every field null until the setters fill them.
     */
    public Mesaj() {
    }

    public Mesaj(String gonderen, String mesaj, String zaman, String gonderen_mail) {
        this.gonderen = gonderen;
        this.mesaj = mesaj;
        this.zaman = zaman;
        this.gonderen_mail = gonderen_mail;
    }

    public String getGonderen() {
        return gonderen;
    }

    public String getGonderen_mail() {
        return gonderen_mail;
    }

    public String getMesaj() {
        return mesaj;
    }

    public String getZaman() {
        return zaman;
    }

    public void setGonderen(String gonderen) {
        this.gonderen = gonderen;
    }

    public void setGonderen_mail(String gonderen_mail) {
        this.gonderen_mail = gonderen_mail;
    }

    public void setMesaj(String mesaj) {
        this.mesaj = mesaj;
    }

    public void setZaman(String zaman) {
        this.zaman = zaman;
    }
}
