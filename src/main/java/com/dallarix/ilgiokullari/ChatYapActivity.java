/*
 * Opens a chat room screen. The room key from the launching intent, with "_mesaj" appended, picks
 * the "chats/..." node that this screen both listens to and writes to. onCreate shows a blocking
 * progress dialog, then calls mAuth.d with a fixed credential pair. Only when the returned Task
 * succeeds are the database reference, message list, adapter and value listener set up. Each data
 * change rebuilds the whole list from the node's children as Mesaj objects. The send button writes
 * through dbRef, so it depends on that success path having run, and onDestroy detaches the
 * listener.
 */
package com.dallarix.ilgiokullari;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import b.b.b.i.f;
import b.b.b.i.l;
import b.b.b.i.o;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.m;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChatYapActivity extends AppCompatActivity {

    EditText et_mesaj;
    ListView lv_chatyap;
    FirebaseAuth mAuth;
    f database;
    b.b.b.i.d dbRef;
    o dbListener;
    String kullaniciMail;
    /**
     * Only the value listener fills this list. The same instance is handed to CustomAdapter, so
     * clearing and refilling it here is what the adapter shows.
     */
    ArrayList<Mesaj> mesajList;
    CustomAdapter adapter;
    m firebaseUser;
    String oda;
    String veli_ad_soyad;
    ImageButton buttonGonder;
    ProgressDialog pDialog;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String sikayet_mesaj;
    String kullaniciAdi;
    TextView tvBaslik;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_yap);

        Intent intent = getIntent();
        oda = intent.getStringExtra("odaKey");
        String stDers = intent.getStringExtra("ust_bilgi");
        // For example, an odaKey of "7A" gives the room "7A_mesaj" and the node path
        // "chats/7A_mesaj". If the extra is absent, string concatenation gives "null_mesaj".
        oda = oda+"_mesaj";

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // The stored display name is sent as the sender. In CustomAdapter it also decides which
        // side a row is drawn on. "Anonim" is used when no name is stored.
        veli_ad_soyad = preferences.getString("veli_ad_soyad", "Anonim");

        getSupportActionBar().setTitle(stDers);

        et_mesaj = findViewById(R.id.editTextMesaj);
        buttonGonder = findViewById(R.id.buttonMesajGonder);

        lv_chatyap = findViewById(R.id.listViewChatYap);
        lv_chatyap.setDivider(null);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Lütfen bekleyiniz...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // The dialog can't be cancelled, so the screen stays blocked until one of the two branches
        // below cancels it.
        pDialog.show();

        mAuth = FirebaseAuth.getInstance();
        mAuth.d("chat@mail.example","PASSWORD_PLACEHOLDER").addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {
                // The send button and onDestroy rely on dbRef, kullaniciMail and dbListener, which
                // are assigned only on this success path. On failure they stay null.
                if (task.isSuccessful()) {

                    database = f.b();
                    dbRef = database.d("chats/"+oda);

                    kullaniciMail = "chat@mail.example";
                    mesajList = new ArrayList<>();
                    firebaseUser = FirebaseAuth.getInstance().b();
                    adapter = new CustomAdapter(ChatYapActivity.this, mesajList, firebaseUser);
                    // The listener is stored in dbListener in the same expression, so onDestroy
                    // can remove it later.
                    dbRef.b(dbListener = new o() {
                        @Override
                        public void onDataChange(b.b.b.i.a_2 dataSnapshot) {
                            // Clearing first means each callback replaces the list with the full
                            // current contents of the node instead of appending to it.
                            mesajList.clear();
                            for (b.b.b.i.a_2 child : dataSnapshot.b())
                                mesajList.add(child.e(Mesaj.class));
                            // The adapter is set again on every change, which rebinds the ListView
                            // to the refreshed list.
                            lv_chatyap.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        @Override
                        public void onCancelled(b.b.b.i.b_2 databaseError) {
                            Toast.makeText(ChatYapActivity.this, "Veritabanına bağlanılamadı.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    pDialog.cancel();

                } else {
                    pDialog.cancel();
                    // Errors are told apart by exact comparison of the exception's toString text.
                    // Any wording other than these three strings falls through to the generic
                    // message.
                    if (task.getException().toString().equals("com.google.firebase.auth.FirebaseAuthInvalidCredentialsException: The password is invalid or the user does not have a password.")) {
                        Toast.makeText(getApplicationContext(), "E-mail adresi veya parola hatalı.", Toast.LENGTH_SHORT).show();
                    } else if (	   task.getException().toString().equals("com.google.firebase.auth.FirebaseAuthInvalidCredentialsException: The email address is badly formatted.")
                            || task.getException().toString().equals("com.google.firebase.auth.FirebaseAuthInvalidUserException: There is no user record corresponding to this identifier. The user may have been deleted.")) {
                        Toast.makeText(getApplicationContext(), "Lütfen geçerli bir email adresi giriniz.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Hata oluştu, Lütfen bilgilerinizi kontrol edip tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // These run synchronously while the Task is still pending. With stack-from-bottom the
        // newest messages sit at the bottom, and normal transcript mode scrolls to new rows when
        // the list is already at its end.
        lv_chatyap.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        lv_chatyap.setStackFromBottom(true);

        buttonGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mesaj = et_mesaj.getText().toString();
                String kullanici = veli_ad_soyad;
                // The check runs on the trimmed text, so at least two characters must remain. " a
                // " trims to "a" (length 1) and is rejected. The stored text is trimmed again.
                if (mesaj.trim().length() > 1) {
                    // Only hour and minute are kept in "zaman", for example "14:05", so the date
                    // is not part of it.
                    String zaman = new SimpleDateFormat("HH:mm").format(new Date());
                    HashMap<String, Object> datamap = new HashMap<>();
                    datamap.put("gonderen",kullanici);
                    datamap.put("mesaj",mesaj.trim());
                    datamap.put("zaman",zaman);
                    datamap.put("gonderen_mail",kullaniciMail);
                    datamap.put("timestamp", l.a);
                    dbRef.h().i(datamap);
                    // The field is cleared right after the write call, without waiting for any
                    // result.
                    et_mesaj.setText("");
                } else {
                    Toast.makeText(getApplicationContext(), "En az 2 karakter yazmalısınız.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbListener is non-null only when the success branch ran, and that branch also set dbRef,
        // so the removal is reached only when both are assigned.
        if (dbListener != null) {
            dbRef.removeEventListener(dbListener);
        }
    }
}
