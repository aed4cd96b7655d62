/*
 * Holds one price entry: an int numero, a BigDecimal precio and a mayoreo string, each settable
 * after construction without checks, so a null precio or mayoreo is stored as given.
 */
package jalralio.secotizacion.util;

import java.math.BigDecimal;

public class Precio
{
	private int numero;
	private BigDecimal precio;
	private String mayoreo;

	public Precio(int numero, BigDecimal precio, String mayoreo)
	{
		this.numero = numero;
		this.precio = precio;
		this.mayoreo = mayoreo;
	}

	public String getMayoreo()
	{
		return mayoreo;
	}

	public void setMayoreo(String mayoreo)
	{
		this.mayoreo = mayoreo;
	}

	public BigDecimal getPrecio()
	{
		return precio;
	}

	public void setPrecio(BigDecimal precio)
	{
		this.precio = precio;
	}

	public int getNumero()
	{
		return numero;
	}

	public void setNumero(int numero)
	{
		this.numero = numero;
	}

}
