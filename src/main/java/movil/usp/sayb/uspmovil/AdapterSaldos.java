/*
 * Adapts a list of Saldos to ListView rows of the fila_saldos layout: getView reuses the recycled
 * row when one is passed and inflates a new one only otherwise. It then writes the item's letter,
 * due date and balance texts into the row's three TextViews, so one layout serves every row.
 */
package movil.usp.sayb.uspmovil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Muestra cada letra de cambio en una fila: letra, fecha de vencimiento y saldo. */
public class AdapterSaldos extends ArrayAdapter<Saldos> {

    public AdapterSaldos(Context context, ArrayList<Saldos> saldos) {
        super(context, R.layout.fila_saldos, saldos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View fila = convertView;
        if (fila == null) {
            fila = LayoutInflater.from(getContext()).inflate(R.layout.fila_saldos, parent, false);
        }
        Saldos saldo = getItem(position);
        ((TextView) fila.findViewById(R.id.txtLetra)).setText(saldo.getLetra());
        ((TextView) fila.findViewById(R.id.txtFecha)).setText(saldo.getFecha());
        ((TextView) fila.findViewById(R.id.txtSaldo)).setText(saldo.getSaldo());
        return fila;
    }
}
