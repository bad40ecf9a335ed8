// Stand-in for ksoap2 (not served here): an XML element of a SOAP message, its child elements
// as properties; a leaf's toString() is its text.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
    final String namespace;
    final String name;
    String texto = "";
    final ArrayList<SoapObject> propiedades = new ArrayList<SoapObject>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        SoapObject propiedad = new SoapObject(null, name);
        propiedad.texto = String.valueOf(value);
        propiedades.add(propiedad);
        return this;
    }

    public Object getProperty(int index) {
        return propiedades.get(index);
    }

    public Object getProperty(String name) {
        for (SoapObject propiedad : propiedades) {
            if (propiedad.name.equals(name)) {
                return propiedad;
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    public int getPropertyCount() {
        return propiedades.size();
    }

    /**
     * Gives the text content even when there are children; ksoap2 gives name{child=value; }.
     */
    @Override
    public String toString() {
        return texto;
    }
}
