// Stand-in for ksoap2 (not served here): POSTs the envelope over HttpURLConnection and parses
// the reply. A failed call (refused, HTTP error, SOAP Fault) throws IOException, a malformed
// reply XmlPullParserException.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        // No timeout is set, so a silent server blocks the call; ksoap2 uses a 20-second default.
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        conexion.setDoOutput(true);
        conexion.setRequestMethod("POST");
        conexion.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conexion.setRequestProperty("SOAPAction", soapAction);
        try (OutputStream salida = conexion.getOutputStream()) {
            salida.write(envelope.escribir().getBytes(StandardCharsets.UTF_8));
        }
        if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conexion.getResponseCode() + " de " + url);
        }
        try (InputStream entrada = conexion.getInputStream()) {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            Element cuerpo = (Element) fabrica.newDocumentBuilder().parse(entrada)
                    .getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
            if (cuerpo == null) {
                throw new XmlPullParserException("respuesta sin cuerpo SOAP");
            }
            if (cuerpo.getElementsByTagNameNS(SoapEnvelope.ENV, "Fault").getLength() > 0) {
                throw new IOException("SOAP Fault: " + cuerpo.getTextContent());
            }
            envelope.leerRespuesta(cuerpo);
        } catch (SAXException | ParserConfigurationException | IndexOutOfBoundsException e) {
            throw new XmlPullParserException(e.getMessage());
        }
    }
}
