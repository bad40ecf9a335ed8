/*
 * Main screen after login: onCreate copies ID, Fecha and Nombre from the launching Intent into
 * static fields and shows the name and date, and the options menu then routes the session.
 * Horario, notas and saldos each open their consultation screen carrying those three values and
 * finish this one. Session opens MyActivity and ends the process, and salir only finishes this
 * screen.
 */
package movil.usp.sayb.uspmovil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/** Pantalla principal: quién inició sesión y cuándo; su menú lleva a las consultas. */
public class Inicio extends ActionBarActivity {
    /**
     * Static, so shared by every Inicio instance; each onCreate overwrites them from its Intent
     * (null when an extra is absent), and the menu branches read them back.
     */
    protected static String ID;
    protected static String fecha;
    protected static String NombreCompleto;
    private TextView txtNombre;
    private TextView txtFecha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);

        fecha = getIntent().getStringExtra("Fecha");
        ID = getIntent().getStringExtra("ID");
        NombreCompleto = getIntent().getStringExtra("Nombre");

        txtNombre = findViewById(R.id.txtNombre);
        txtFecha = findViewById(R.id.txtFecha);
        txtNombre.setText("Bienvenido(a): " + NombreCompleto);
        txtFecha.setText("Sesión iniciada el " + fecha);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inicio, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.Horario) {
            Intent act = new Intent(this, Consulta_Horarios.class);
            // Each consultation branch calls toString() on the three fields, so all three extras
            // must have reached onCreate.
            act.putExtra("ID", ID.toString());
            act.putExtra("Fecha", fecha.toString());
            act.putExtra("Nombre", NombreCompleto.toString());
            startActivity(act);
            finish();
            return true;
        } else if (id == R.id.notas) {
            Intent act = new Intent(this, Consulta_Notas.class);
            act.putExtra("ID", ID.toString());
            act.putExtra("Fecha", fecha.toString());
            act.putExtra("Nombre", NombreCompleto.toString());
            startActivity(act);
            finish();
            return true;
        } else if (id == R.id.saldos) {
            Intent act = new Intent(this, Consulta_Saldos.class);
            act.putExtra("ID", ID.toString());
            act.putExtra("Fecha", fecha.toString());
            act.putExtra("Nombre", NombreCompleto.toString());
            startActivity(act);
            finish();
            return true;
        } else if (id == R.id.session) {
            Intent act = new Intent(this, MyActivity.class);
            startActivity(act);
            // System.exit(0) ends the whole process, not just this activity, right after the
            // MyActivity launch is requested.
            System.exit(0);
            finish();
            return true;
        } else if (id == R.id.salir) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
