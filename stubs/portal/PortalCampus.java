// Stand-in for the campus portal's SOAP web services (WSPlan.asmx, WSEstudiante.asmx), which
// cannot be reached here: a small SOAP 1.1 server on the JDK's HttpServer that answers the three
// methods the app calls, by pnEstID, from datos.tsv beside it, as .NET DataSets in a diffgram.
// Run alone: java -cp target/classes portal.PortalCampus <port> (from the project's root).
package portal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class PortalCampus {
    static final String DATOS = "stubs/portal/datos.tsv";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String RUTA = "/SAYB.ESISMA.DataAccess/";
    static final Map<String, String> SERVICIOS = Map.of(
            "fnListarHorarioClasesEstMob", "WSPlan.asmx",
            "fnListarHistoricoNotasCursosMob", "WSPlan.asmx",
            "lfObtenerSaldosPendientesLetrasMob", "WSEstudiante.asmx");

    public static void main(String[] args) throws IOException {
        iniciar(Integer.parseInt(args[0]));
    }

    /** Inicia el servidor en 127.0.0.1 y el puerto dado (0: uno libre). */
    public static HttpServer iniciar(int puerto) throws IOException {
        final List<String[]> filas = new ArrayList<String[]>();
        for (String linea : Files.readAllLines(Paths.get(DATOS), StandardCharsets.UTF_8)) {
            if (!linea.isEmpty() && !linea.startsWith("#")) {
                filas.add(linea.split("\t"));
            }
        }
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", intercambio -> {
            int codigo = HttpURLConnection.HTTP_OK;
            String cuerpo;
            try {
                DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
                fabrica.setNamespaceAware(true);
                Document peticion = fabrica.newDocumentBuilder().parse(intercambio.getRequestBody());
                String metodo = peticion.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild().getLocalName();
                if (!(RUTA + SERVICIOS.get(metodo)).equals(intercambio.getRequestURI().getPath())) {
                    throw new IllegalArgumentException("Método desconocido: " + metodo);
                }
                String estudiante = peticion.getElementsByTagNameNS("*", "pnEstID").item(0).getTextContent();
                StringBuilder tablas = new StringBuilder();
                for (String[] fila : filas) {
                    if (fila[0].equals(metodo) && fila[1].equals(estudiante)) {
                        tablas.append("<Table>");
                        for (int i = 2; i < fila.length; i++) {
                            String[] columna = fila[i].split("=", 2);
                            tablas.append('<').append(columna[0]).append('>').append(escapar(columna[1]))
                                    .append("</").append(columna[0]).append('>');
                        }
                        tablas.append("</Table>");
                    }
                }
                cuerpo = "<" + metodo + "Response xmlns=\"http://tempuri.org/\"><" + metodo + "Result>"
                        + "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
                        + " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
                        + (tablas.length() > 0 ? "<NewDataSet xmlns=\"\">" + tablas + "</NewDataSet>" : "")
                        + "</diffgr:diffgram></" + metodo + "Result></" + metodo + "Response>";
            } catch (Exception e) {
                codigo = HttpURLConnection.HTTP_INTERNAL_ERROR;
                cuerpo = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                        + escapar(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
            }
            byte[] respuesta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                    + "\"><soap:Body>" + cuerpo + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            intercambio.sendResponseHeaders(codigo, respuesta.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(respuesta);
            }
        });
        servidor.start();
        return servidor;
    }

    static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
