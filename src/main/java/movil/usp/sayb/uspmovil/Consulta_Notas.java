/*
 * Lists a student's course grades fetched from a SOAP web service. onCreate stores the ID, Fecha
 * and Nombre extras in static fields and starts asynValidar. Its doInBackground calls
 * Optener_Notras and maps the returned status to OK, NO or ERROR. On OK, CargarNotas binds the
 * datos array to ListDatos; otherwise a toast explains the outcome. The menu reloads the grades or
 * opens another screen, passing the same three values on.
 */
package movil.usp.sayb.uspmovil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Consulta_Notas extends ActionBarActivity {
    ListView ListDatos;
    protected static String NAMESPACE = "http://tempuri.org/";
    protected static String SOAP_ACTION = "http://tempuri.org/fnListarHistoricoNotasCursosMob";
    protected static String METHOD_NAME = "fnListarHistoricoNotasCursosMob";
    protected static String URL = "http://www.campus-portal.example/SAYB.ESISMA.DataAccess/WSPlan.asmx?WSDL";
    /**
     * These are static and shared by all instances of this activity. The menu handlers forward
     * them to the next screen.
     */
    protected static String ID;
    /**
     * Holds one display line per returned row. It is left unchanged when the query reports NO or
     * ERROR.
     */
    private String[] datos;

    private TextView txtFecha;
    protected static String fecha;
    protected static String NombreCompleto;
    protected ProgressDialog dialogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta__notas);

        fecha = getIntent().getStringExtra("Fecha");
        ID = getIntent().getStringExtra("ID");
        NombreCompleto = getIntent().getStringExtra("Nombre");
        // The task starts before ListDatos is looked up. This works because onPostExecute runs on
        // the main thread only after onCreate has returned.
        new asynValidar().execute();

        ListDatos=findViewById(R.id.notas);

    }



    /**
     * Returns an empty string when rows were read, "NO" when the diffgram has no children, and
     * "ERROR" when an IOException or XmlPullParserException is caught.
     */
    public String Optener_Notras() {
        String existe="";
        try {

            SoapObject peticion = new SoapObject(
                    NAMESPACE,METHOD_NAME);
            // The student ID is sent as the pnEstID parameter.
            peticion.addProperty("pnEstID",  ID);

            SoapSerializationEnvelope sobre = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            sobre.dotNet = true;
            sobre.setOutputSoapObject(peticion);

            HttpTransportSE tranporte = new HttpTransportSE(URL);
            tranporte.call(SOAP_ACTION, sobre);

            SoapObject resSoap = (SoapObject) sobre.getResponse();
            // The DataSet arrives inside a diffgram element; a diffgram with no children means
            // there are no grades.
            SoapObject diffgram = (SoapObject) resSoap.getProperty("diffgram");

            if (diffgram.getPropertyCount() > 0) {

                SoapObject resdataset = (SoapObject)
                        diffgram.getProperty("NewDataSet");

                // The array is sized to the row count, so each row fills exactly one slot; for
                // example, 3 rows fill datos[0] to datos[2].
                datos = new String[resdataset.getPropertyCount()];
                for (int i = 0; i < resdataset.getPropertyCount(); i++){
                    SoapObject datosxml = (SoapObject) resdataset.getProperty(i);

                    // Column 0 follows "CURSO:" and column 1 follows "NOTA:", with fixed padding
                    // between them.
                    datos[i]="CURSO: "+datosxml.getProperty(0).toString()+"                                    NOTA: "+datosxml.getProperty(1).toString()  ;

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
        } return existe;}

        /**
         * Needs datos to be non-null, which holds only after a query has returned data.
         */
        public void CargarNotas(){

            ArrayAdapter<String> adaptador =
                    new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, datos);
            ListDatos.setAdapter(adaptador);
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.consulta__notas, menu);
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
        }else if(id == R.id.Horario){
            Intent act= new Intent(this,Consulta_Horarios.class);
            act.putExtra("ID",ID.toString());
            act.putExtra("Fecha",fecha.toString());
            act.putExtra("Nombre",NombreCompleto.toString());
            startActivity(act);
            finish();
            return true;
        }else if(id == R.id.saldo){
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
            // Ends the process after starting MyActivity.
            System.exit(0);
            finish();
            return true;
        }else if(id == R.id.actualizar){

            // A reload needs a new task, because an AsyncTask instance runs only once.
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
        dialogo = new ProgressDialog(Consulta_Notas.this);
        dialogo.setMessage("Cargando Datos...");
        dialogo.setIndeterminate(false);
        dialogo.setCancelable(false);
        dialogo.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Any status other than the empty string or "NO" is reported as ERROR.
            String valor="";
            if(Optener_Notras().equals("")){
                valor="OK";
            }else if(Optener_Notras().equals("NO")){
                valor="NO";
            }else {
                valor="ERROR";}
            return valor;

        }
        @Override
        protected void onPostExecute(String s) {
            dialogo.dismiss();
            // Only OK touches the list. NO and ERROR show a toast and leave the current list in
            // place.
            if(s.equals("OK")){
                CargarNotas();
            }else if(s.equals("NO")) {
                Toast.makeText(Consulta_Notas.this,"No tienes notas!",Toast.LENGTH_LONG).show();}
                else{
                Toast.makeText(Consulta_Notas.this,"Error en la consulta consulte al Administrador!",Toast.LENGTH_LONG).show();
            }
        }
    }
}
