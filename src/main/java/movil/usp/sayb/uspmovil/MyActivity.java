/*
 * Login screen: a btnIngresar click passes the ID and name as typed, plus today's date, to Inicio,
 * then finishes so this screen leaves the back stack.
 */
package movil.usp.sayb.uspmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Inicio de sesión: el estudiante escribe su carné y su nombre y pasa a Inicio. */
public class MyActivity extends ActionBarActivity {
    private EditText txtID;
    private EditText txtNombre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        txtID = findViewById(R.id.txtID);
        txtNombre = findViewById(R.id.txtNombre);
        findViewById(R.id.btnIngresar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent act = new Intent(MyActivity.this, Inicio.class);
                act.putExtra("ID", txtID.getText().toString());
                // Pattern dd/MM/yyyy in the default locale and time zone, e.g. 12/12/2026, which
                // Inicio shows as the session date.
                act.putExtra("Fecha", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
                act.putExtra("Nombre", txtNombre.getText().toString());
                act.putExtra("notificationID", "");
                startActivity(act);
                finish();
            }
        });
    }
}
