/*
 * Shows a student's class timetable fetched from a SOAP web service. onCreate copies the ID, Fecha
 * and Nombre extras into static fields and starts asynValidar. That task shows a blocking progress
 * dialog, calls Optener_Horario off the main thread and turns its status string into OK, NO or
 * ERROR. Optener_Horario fills listaHorario with grouped display lines, and CargarHorario, run
 * from onPostExecute on the main thread, binds that list to listHorario. The options menu either
 * reruns the same query or opens another screen, passing the three static values along.
 */
package movil.usp.sayb.uspmovil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Consulta_Horarios extends ActionBarActivity implements DrawerLayout.DrawerListener {
    /**
     * SOAP_ACTION is NAMESPACE followed by METHOD_NAME, which is the form an ASMX service uses to
     * route the call.
     */
    protected static String NAMESPACE = "http://tempuri.org/";
    protected static String SOAP_ACTION = "http://tempuri.org/fnListarHorarioClasesEstMob";
    protected static String METHOD_NAME = "fnListarHorarioClasesEstMob";
    protected static String URL = "http://www.campus-portal.example/SAYB.ESISMA.DataAccess/WSPlan.asmx?WSDL";
    private ListView listHorario;
    /**
     * These are static, so every instance of this activity shares them until the next onCreate
     * overwrites them. The menu handlers read them to hand the session on to other screens.
     */
    protected static String ID;
    protected static String fecha;
    /**
     * Holds the display lines built by Optener_Horario. It is replaced by a new list on each query
     * that returns data, and kept as it was on NO or ERROR.
     */
    ArrayList<String> listaHorario = new ArrayList<String>();
    ArrayList<Horario> arrayhorario = new ArrayList();
    Horario horario;
    protected ProgressDialog dialogo;
    protected static String NombreCompleto;
    private TextView txtFecha;

    ArrayAdapter<String> adaptador;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta__horarios);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // An empty Fecha extra clears all three session values; any other value takes ID, Fecha
        // and Nombre from the intent.
        if(getIntent().getStringExtra("Fecha").equals("")){
            fecha="";
            ID="";
            NombreCompleto="";
        }else{
            fecha = getIntent().getStringExtra("Fecha");
            ID = getIntent().getStringExtra("ID");
            NombreCompleto = getIntent().getStringExtra("Nombre");
        }
        //variables que mostrarán los datos en pantalla.

        listHorario = findViewById(R.id.listView);
        // Runs the query off the main thread. The results are bound in onPostExecute, which runs
        // after onCreate has returned.
        new asynValidar().execute();
    }


    /**
     * Returns a status string: an empty string when the dataset was read, "NO" when the diffgram
     * has no children, and "ERROR" when an IOException or XmlPullParserException is caught.
     */
    public String Optener_Horario() {
        String existe="";
        try {

            SoapObject peticion = new SoapObject(
                    NAMESPACE,METHOD_NAME);
            // The student ID is sent as the pnEstID parameter of the web method.
            peticion.addProperty("pnEstID",  ID.toString());

            SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet makes ksoap2 build the request in the form a .NET ASMX service expects.
            sobre.dotNet = true;
            sobre.setOutputSoapObject(peticion);

            HttpTransportSE tranporte = new HttpTransportSE(URL);
            tranporte.call(SOAP_ACTION, sobre);

            SoapObject resSoap = (SoapObject) sobre.getResponse();
            // The .NET DataSet arrives wrapped in a diffgram element; a diffgram with no children
            // means there are no rows.
            SoapObject diffgram = (SoapObject) resSoap.getProperty("diffgram");

            if (diffgram.getPropertyCount() > 0) {

                SoapObject resdataset = (SoapObject) diffgram.getProperty("NewDataSet");

                // A new list is created so that a reload does not append to the previous schedule.
                listaHorario = new ArrayList<String>();

                for (int i = 0; i < resdataset.getPropertyCount(); i++){
                    SoapObject datosxml = (SoapObject) resdataset.getProperty(i);

                    if(listaHorario.contains("\u2713" +" "+datosxml.getProperty(0).toString())== false){
                        listaHorario.add("\u2713" +" "+datosxml.getProperty(0).toString());
                        listaHorario.add(datosxml.getProperty(2).toString() + "                                         " + datosxml.getProperty(1).toString());
                    }else{
                        int index= listaHorario.lastIndexOf("\u2713" +" "+datosxml.getProperty(0).toString());

                        listaHorario.add(index+1,datosxml.getProperty(2).toString()+"                                         " +  datosxml.getProperty(1).toString());

                    }
                }
            }else{
                existe="NO";
            }

        } catch (IOException e) {
            e.printStackTrace();
            existe="ERROR";
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            existe="ERROR";
        }  return existe;
    }
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
    /**
     * Wraps listaHorario in a one-line-per-item adapter. Call it on the main thread, after a query
     * that returned data.
     */
    public void CargarHorario(){

        ArrayAdapter<String> adaptador =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaHorario);
        listHorario.setAdapter(adaptador);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.consulta__horarios, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.inicio) {
            // Each navigation item forwards ID, Fecha and Nombre and then finishes this screen.
            // Inicio also receives an empty notificationID.
            Intent act= new Intent(this,Inicio.class);
            act.putExtra("ID",ID.toString());
            act.putExtra("Fecha",fecha.toString());
            act.putExtra("Nombre",NombreCompleto.toString());
            act.putExtra("notificationID","");

            startActivity(act);
            finish();
            return true;
        }else if(id == R.id.notas){
            Intent act= new Intent(this,Consulta_Notas.class);
            act.putExtra("ID",ID.toString());
            act.putExtra("Fecha",fecha.toString());
            act.putExtra("Nombre",NombreCompleto.toString());
            startActivity(act);
            finish();
            return true;
        }else if(id == R.id.saldos){
            Intent act= new Intent(this,Consulta_Saldos.class);
            act.putExtra("ID",ID.toString());
            act.putExtra("Fecha",fecha.toString());
            act.putExtra("Nombre",NombreCompleto.toString());
            startActivity(act);
            finish();
            return true;
        }else if(id == R.id.session){
            Intent act= new Intent(this,MyActivity.class);
            startActivity(act);
            // Ends the whole process after launching MyActivity.
            System.exit(0);
            finish();
            return true;
        }else if(id == R.id.actualizar){

            // A new task is needed for a reload, because an AsyncTask instance can execute only
            // once.
            new asynValidar().execute();
            return true;
        }else if(id == R.id.salir){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class asynValidar extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {
            //para el progress dialog
            dialogo = new ProgressDialog(Consulta_Horarios.this);
            dialogo.setMessage("Cargando Datos...");
            dialogo.setIndeterminate(false);
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            dialogo.setCancelable(false);
            dialogo.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String valor="ERROR";
            if(Optener_Horario().equals("")){
                valor="OK";
            }else if(Optener_Horario().equals("ERROR")){
                valor="ERROR";
            }else if(Optener_Horario().equals("NO")){
                valor="NO";
            }
            return valor;
        }
        @Override
        protected void onPostExecute(String s) {
            dialogo.dismiss();
            // OK binds the new list. NO and ERROR only show a toast, leaving any earlier list on
            // screen.
            if(s.equals("OK")){
                CargarHorario();
            }else if(s.equals("ERROR")){
                Toast.makeText(Consulta_Horarios.this,"Error en la consulta consulte al Administrardor",Toast.LENGTH_LONG).show();
            }else if(s.equals("NO")){
                Toast.makeText(Consulta_Horarios.this,"Aun no has matriculado",Toast.LENGTH_LONG).show();
            }

        }
    }

}
