package movil.usp.sayb.uspmovil;

/** Modelo de una clase del horario (Consulta_Horarios declara campos de este tipo). */
public class Horario {
}
