// Stand-in for ksoap2 (not served here): writes the request from the output SoapObject and
// holds the parsed reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public SoapObject bodyOut;
    public SoapObject bodyIn;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** El elemento Result de la respuesta del método. */
    public Object getResponse() {
        // With no child this throws IndexOutOfBoundsException, and with several it returns only
        // the first; ksoap2 returns null or a Vector of all.
        return bodyIn.getProperty(0);
    }

    /** El sobre SOAP 1.1; con dotNet las propiedades van en el espacio de nombres del método. */
    public String escribir() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>");
        String metodo = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        xml.append('<').append(metodo).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(bodyOut.namespace).append("\">");
        for (SoapObject propiedad : bodyOut.propiedades) {
            xml.append('<').append(propiedad.name).append('>').append(escapar(propiedad.texto))
                    .append("</").append(propiedad.name).append('>');
        }
        return xml.append("</").append(metodo).append("></v:Body></v:Envelope>").toString();
    }

    static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Guarda el primer elemento del cuerpo de la respuesta (la respuesta del método). */
    public void leerRespuesta(org.w3c.dom.Element cuerpo) {
        bodyIn = (SoapObject) leer(cuerpo).getProperty(0);
    }

    static SoapObject leer(org.w3c.dom.Element elemento) {
        SoapObject objeto = new SoapObject(elemento.getNamespaceURI(), elemento.getLocalName());
        objeto.texto = elemento.getTextContent();
        for (org.w3c.dom.Node hijo = elemento.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
            if (hijo instanceof org.w3c.dom.Element) {
                objeto.propiedades.add(leer((org.w3c.dom.Element) hijo));
            }
        }
        return objeto;
    }
}
