// Stand-in for ksoap2 (not served here): a small SOAP 1.1 client, only what the activities call;
// SOAP 1.1 is the only version it writes.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
