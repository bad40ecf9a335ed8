/*
 * Runs the Horarios, Notas and Saldos screens under Robolectric against a local SOAP server from
 * PortalCampus, started once for the class. Requests reach it because the http.proxyHost and
 * http.proxyPort system properties route plain HTTP connections through that port. Each test opens
 * a screen with NavegacionTest.abrir and then calls esperar, which drains the paused AsyncTask
 * executor and the main looper so the query completes and its result reaches the views.
 */
package movil.usp.sayb.uspmovil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import portal.PortalCampus;

/** Las tres consultas contra el portal de campus de stubs/, por el proxy HTTP de la JVM. */
@RunWith(RobolectricTestRunner.class)
public class ConsultasTest {
    private static HttpServer portal;
    private PausedExecutorService tareas;

    @BeforeClass
    public static void iniciarPortal() throws Exception {
        portal = PortalCampus.iniciar(0);
    }

    @AfterClass
    public static void detenerPortal() {
        portal.stop(0);
    }

    @Before
    public void apuntarAlPortal() {
        // Reset before every test because apuntarAUnPuertoCerrado leaves the properties aimed at a
        // port with no listener.
        apuntarA(portal.getAddress().getPort());
        tareas = new PausedExecutorService();
        // With a paused executor, queued AsyncTask work runs only when a test calls tareas.runAll,
        // which lets tests separate background work from delivery to the UI.
        ShadowPausedAsyncTask.overrideExecutor(tareas);
    }

    private static void apuntarA(int puerto) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(puerto));
    }

    private static void apuntarAUnPuertoCerrado() throws Exception {
        // Binding port 0 and closing the socket at once leaves a port that nothing listens on, so
        // connections to it are refused.
        try (ServerSocket cerrado = new ServerSocket(0)) {
            apuntarA(cerrado.getLocalPort());
        }
    }

    private <T extends Activity> T consultar(Class<T> pantalla, String id) {
        T actividad = NavegacionTest.abrir(pantalla, id);
        esperar();
        return actividad;
    }

    private void esperar() {
        // Background work runs first; idling the main looper then delivers the queued results to
        // the UI thread.
        tareas.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> lineas(Activity actividad, int lista) {
        ListView vista = actividad.findViewById(lista);
        List<String> lineas = new ArrayList<String>();
        // A list with no adapter yields an empty result. Each item's text has runs of two or more
        // spaces collapsed to one, so the expected lines do not depend on column padding.
        for (int i = 0; vista.getAdapter() != null && i < vista.getAdapter().getCount(); i++) {
            lineas.add(vista.getAdapter().getItem(i).toString().replaceAll(" {2,}", " "));
        }
        return lineas;
    }

    @Test
    public void horarioMuestraCadaCursoConSusClases() {
        assertEquals(List.of("\u2713 Cálculo I", "Miércoles 08:00 - 10:00", "Lunes 08:00 - 10:00",
                        "\u2713 Programación I", "Martes 13:00 - 15:00"),
                lineas(consultar(Consulta_Horarios.class, "1001"), R.id.listView));
    }

    @Test
    public void notasMuestraCursoYNota() {
        assertEquals(List.of("CURSO: Introducción a la Computación NOTA: 85", "CURSO: Estructuras Discretas NOTA: 92"),
                lineas(consultar(Consulta_Notas.class, "1001"), R.id.notas));
    }

    @Test
    public void saldosMuestraUnaFilaPorLetra() {
        ListView lista = consultar(Consulta_Saldos.class, "1001").findViewById(R.id.saldos);
        assertEquals(2, lista.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for position 1, the second
        // letter.
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("LETRA: 2", ((TextView) fila.findViewById(R.id.txtLetra)).getText().toString());
        assertEquals("FECHA DE VENCIMIENTO: 15/02/2027", ((TextView) fila.findViewById(R.id.txtFecha)).getText().toString());
        assertEquals("SALDO: \u20A145000.00", ((TextView) fila.findViewById(R.id.txtSaldo)).getText().toString());
    }

    @Test
    public void sinFilasCadaConsultaLoDice() {
        // Student 2002 has no rows, so each screen is expected to say so in a toast.
        consultar(Consulta_Horarios.class, "2002");
        assertEquals("Aun no has matriculado", ShadowToast.getTextOfLatestToast());
        consultar(Consulta_Notas.class, "2002");
        assertEquals("No tienes notas!", ShadowToast.getTextOfLatestToast());
        consultar(Consulta_Saldos.class, "2002");
        assertEquals("No tienes letras de cambio pendientes!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinPortalCadaConsultaMuestraElError() throws Exception {
        // With connections refused, each screen must report the failure in a toast.
        apuntarAUnPuertoCerrado();
        consultar(Consulta_Horarios.class, "1001");
        assertEquals("Error en la consulta consulte al Administrardor", ShadowToast.getTextOfLatestToast());
        consultar(Consulta_Notas.class, "1001");
        assertEquals("Error en la consulta consulte al Administrador!", ShadowToast.getTextOfLatestToast());
        consultar(Consulta_Saldos.class, "1001");
        assertEquals("Error en la consulta consulte al Administrador!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actualizarVuelveAConsultarElPortal() throws Exception {
        apuntarAUnPuertoCerrado();
        Consulta_Notas notas = consultar(Consulta_Notas.class, "1003");
        // The failed first query leaves the list empty, so the lines checked later can only come
        // from the refresh.
        assertEquals(List.of(), lineas(notas, R.id.notas));

        apuntarA(portal.getAddress().getPort());
        shadowOf(notas).clickMenuItem(R.id.actualizar);
        esperar();
        assertEquals(List.of("CURSO: Inglés Básico NOTA: 78"), lineas(notas, R.id.notas));
    }

    @Test
    public void actualizarNoCambiaLaListaMostradaHastaTerminar() {
        Consulta_Horarios horario = consultar(Consulta_Horarios.class, "1001");
        ListView lista = horario.findViewById(R.id.listView);
        // ID is static on Consulta_Horarios, so this makes the refresh ask for student 1003
        // without reopening the screen.
        Consulta_Horarios.ID = "1003";
        shadowOf(horario).clickMenuItem(R.id.actualizar);
        tareas.runAll();
        // Only background work has run so far: the ListView's count must still equal its
        // adapter's, so the displayed data has not changed before the main looper runs.
        assertEquals(lista.getCount(), lista.getAdapter().getCount());
        esperar();
        assertEquals(2, lista.getCount());
    }
}
