/*
 * Tests login and menu navigation with Robolectric while no portal query runs: @Before installs a
 * paused AsyncTask executor that nothing drains. abrir builds a screen from an Intent with ID,
 * Fecha and Nombre and is shared with ConsultasTest. elegir clicks a menu item and checks the
 * Intent that click started. The exit test swaps in a SecurityManager so that System.exit becomes
 * a catchable exception.
 */
package movil.usp.sayb.uspmovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Sesión y navegación entre pantallas, sin ejecutar las consultas al portal. */
@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

    @Before
    public void detenerConsultas() {
        // Queued tasks wait on this executor until run, and this class never runs them, so screens
        // open without any network traffic.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
    }

    static <T extends Activity> T abrir(Class<T> pantalla, String id) {
        Intent datos = new Intent(RuntimeEnvironment.getApplication(), pantalla)
                .putExtra("ID", id).putExtra("Fecha", "12/12/2026").putExtra("Nombre", "Ana Mora");
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(pantalla, datos).setup().get();
    }

    /** Pulsa la opción del menú y devuelve la pantalla abierta, que debe llevar ID, Fecha y Nombre. */
    private static Intent elegir(Activity actividad, int opcion, Class<?> esperada) {
        assertTrue(shadowOf(actividad).clickMenuItem(opcion));
        // Takes the next Intent the activity started and removes it from the queue, so each call
        // sees the launch caused by its own click.
        Intent act = shadowOf(actividad).getNextStartedActivity();
        assertEquals(esperada.getName(), act.getComponent().getClassName());
        assertEquals("1001", act.getStringExtra("ID"));
        assertEquals("Ana Mora", act.getStringExtra("Nombre"));
        return act;
    }

    @Test
    public void iniciarSesionAbreInicioConLosDatos() {
        MyActivity actividad = Robolectric.setupActivity(MyActivity.class);
        ((EditText) actividad.findViewById(R.id.txtID)).setText("1001");
        ((EditText) actividad.findViewById(R.id.txtNombre)).setText("Ana Mora");
        actividad.findViewById(R.id.btnIngresar).performClick();

        Intent act = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Inicio.class.getName(), act.getComponent().getClassName());
        assertEquals("1001", act.getStringExtra("ID"));
        assertEquals("Ana Mora", act.getStringExtra("Nombre"));
        // Today's date, built with the same pattern MyActivity uses.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), act.getStringExtra("Fecha"));
    }

    @Test
    public void inicioMuestraLaSesionYAbreCadaConsulta() {
        Inicio inicio = abrir(Inicio.class, "1001");
        assertTrue(((TextView) inicio.findViewById(R.id.txtNombre)).getText().toString().contains("Ana Mora"));
        assertTrue(((TextView) inicio.findViewById(R.id.txtFecha)).getText().toString().contains("12/12/2026"));

        // Each choice finishes the Inicio that made it, so the next two checks open a fresh one.
        assertEquals("12/12/2026", elegir(inicio, R.id.Horario, Consulta_Horarios.class).getStringExtra("Fecha"));
        elegir(abrir(Inicio.class, "1001"), R.id.notas, Consulta_Notas.class);
        elegir(abrir(Inicio.class, "1001"), R.id.saldos, Consulta_Saldos.class);
    }

    @Test
    public void cadaConsultaLlevaLosDatosAOtraPantalla() {
        elegir(abrir(Consulta_Horarios.class, "1001"), R.id.notas, Consulta_Notas.class);
        // On the Notas screen the Saldos item has the id saldo, not saldos as on Inicio.
        elegir(abrir(Consulta_Notas.class, "1001"), R.id.saldo, Consulta_Saldos.class);
        elegir(abrir(Consulta_Saldos.class, "1001"), R.id.Horario, Consulta_Horarios.class);
        Activity saldos = abrir(Consulta_Saldos.class, "1001");
        elegir(saldos, R.id.inicio, Inicio.class);
        // Going back to Inicio must also finish the Saldos screen.
        assertTrue(saldos.isFinishing());
    }

    @Test
    public void horarioSinFechaVuelveAlInicio() {
        // Clears a name that earlier tests may have left in the static field; the Intent carries
        // only an empty Fecha, so the screen opens without its usual values.
        Consulta_Horarios.NombreCompleto = null;
        Activity horario = Robolectric.buildActivity(Consulta_Horarios.class,
                new Intent(RuntimeEnvironment.getApplication(), Consulta_Horarios.class).putExtra("Fecha", "")).setup().get();
        // Even with those values missing, the inicio item must be handled and must close the
        // screen.
        assertTrue(shadowOf(horario).clickMenuItem(R.id.inicio));
        assertTrue(horario.isFinishing());
    }

    @Test
    public void salirCierraLaPantalla() {
        for (Class<? extends Activity> pantalla : java.util.List.of(Inicio.class, Consulta_Horarios.class, Consulta_Notas.class, Consulta_Saldos.class)) {
            Activity actividad = abrir(pantalla, "1001");
            assertTrue(shadowOf(actividad).clickMenuItem(R.id.salir));
            assertTrue(actividad.isFinishing());
        }
    }

    @Test
    public void cerrarSesionVuelveAMyActivityYTerminaElProceso() {
        Activity notas = abrir(Consulta_Notas.class, "1001");
        // An empty checkPermission lets all other checks pass, while checkExit turns System.exit
        // into a SecurityException that the test catches, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permiso) {
            }

            @Override
            public void checkExit(int estado) {
                throw new SecurityException("exit " + estado);
            }
        });
        try {
            shadowOf(notas).clickMenuItem(R.id.session);
            // Reached only if the click returned without calling System.exit.
            throw new AssertionError("no terminó el proceso");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that later tests run without this manager.
            System.setSecurityManager(null);
        }
        // The MyActivity start was requested before the exit, so it is still waiting in the queue.
        assertEquals(MyActivity.class.getName(), shadowOf(notas).getNextStartedActivity().getComponent().getClassName());
    }
}
