package movil.usp.sayb.uspmovil;

/** Una letra de cambio pendiente, con sus textos listos para mostrar. */
public class Saldos {
    private String letra;
    private String fecha;
    private String saldo;

    /**
     * Keeps the three texts as given, with no parsing or checks.
     */
    public Saldos(String letra, String fecha, String saldo) {
        this.letra = letra;
        this.fecha = fecha;
        this.saldo = saldo;
    }

    public String getLetra() {
        return letra;
    }

    public String getFecha() {
        return fecha;
    }

    public String getSaldo() {
        return saldo;
    }
}
