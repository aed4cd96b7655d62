/*
 * Builds Jasper reports for a quotation and its pagare pages from compiled templates on the
 * classpath, then fills and merges them. obtenerCotizacion and obtenerPagares only gather a
 * template stream and a parameter map into a Reporte. Nothing is read from the database until
 * unirReportes fills both against the JDBC connection unwrapped from the EntityManager inside one
 * transaction. The template and subreport streams are opened when a Reporte is built and are read
 * during the fill.
 */
package jalralio.secotizacion.util;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import jalralio.seimpresoras.PImpresoras;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.Reporte;

public class FormatoCotizacion
{

	public static Reporte obtenerCotizacion(Cotizacion cot, Moneda mon, boolean impVen, int digitos, BigDecimal impuestos, BigDecimal descuentoSin, EntityManager em, Date historial)
	{
		// The template is Cotizacion when the currency id is 1 and CotizacionMon for any other id;
		// the detail and image subreport streams go into the map for the template to use.
		InputStream isRep = FormatoCotizacion.class.getResourceAsStream(mon.getMonId() == 1 ? Cotizacion : CotizacionMon);
		InputStream isDetC = FormatoCotizacion.class.getResourceAsStream(DetalleC);
		InputStream isDetCP = FormatoCotizacion.class.getResourceAsStream(DetalleCP);
		InputStream isImg = FormatoCotizacion.class.getResourceAsStream(Imagen);
		// This plain pattern is overwritten later by the second put on PAT_SIN, which prefixes the
		// currency character from mon.
		String PAT_SIN = " #,##0.00";
		HashMap hm = new HashMap();
		hm.put("COT_ID", cot.getCotId());
		hm.put("EMP_ID", 1);
		hm.put("DETALLEC", isDetC);
		hm.put("PAT_SIN", PAT_SIN);
		hm.put("DETALLECP", isDetCP);
		hm.put("IMAGENREP", isImg);
		hm.put("IMP_PESO", cot.getMosPeso());
		// CLI_RET is true only when getRetener and getDesglosarIEPS are both true, whereas RES_RET
		// carries getRetener alone.
		hm.put("CLI_RET", cot.getCliente().getRetener() && cot.getCliente().getDesglosarIEPS());
		hm.put("RES_RET", cot.getCliente().getRetener());
		// compareTo ignores scale, so a discount of 0.00 also sets IMP_DESC to false; any other
		// amount leaves the choice to the quotation's getMosDescuento.
		if (cot.getDescuento().compareTo(BigDecimal.ZERO) == 0)
			hm.put("IMP_DESC", false);
		else
		{
			hm.put("IMP_DESC", cot.getMosDescuento());
		}
		hm.put("IMP_FIRMA", cot.getMosFirma());
		hm.put("FIRMA_VEN", impVen);
		hm.put("IMP_LEYENDA", cot.getLeyendaImpuestos());
		hm.put("IMP_PARIDAD", cot.getMosParidad());
		hm.put("IMP_BARRAS", PImpresoras.cotizacion.isImprimirBarras());
		hm.put("DOCNAME", Propiedades.properties.COTIZACION.getSingular());
		hm.put("DESCUENTOSIN", descuentoSin);
		hm.put("IMPUESTOS", impuestos);
		String pat = mon.getCaracter() + " #,##0.00";
		String patSin = mon.getCaracter() + " #,##0.00";
		// Each digit beyond two appends a zero to the total pattern only: digitos 4 gives the
		// currency character plus " #,##0.0000", while patSin keeps two decimals. Values of 2 or
		// less leave both at two.
		for (; digitos > 2; digitos--)
			pat += "0";
		System.out.println("PAT_SIN: " + patSin);
		hm.put("PAT_SIN", patSin);
		// PAT_SIN_ABR appends the quotation's currency abbreviation after the pattern.
		hm.put("PAT_SIN_ABR", patSin + " " + cot.getMonAbr());
		hm.put("PAT_TOT", pat);
		hm.put("RFCNAME", Propiedades.properties.RFC.getSingular());
		hm.put("HISTORIAL", historial);
		return new Reporte(isRep, hm, em);
	}

	public static Reporte obtenerPagares(String pagare, BigDecimal total, EntityManager em, Moneda mon)
	{
		InputStream isRep = FormatoCotizacion.class.getResourceAsStream(Pagares);
		// The same two-decimal currency pattern that obtenerCotizacion passes as PAT_SIN.
		String patSin = mon.getCaracter() + " #,##0.00";


		HashMap hm = new HashMap();
		hm.put("CONCEPTO", pagare);
		hm.put("TOTAL", total);
		hm.put("PAT_SIN", patSin);
		return new Reporte(isRep, hm, em);
	}

	/**
	 * Fills r and appends the pages of pagare when pagare is non-null. em is closed afterwards, so
	 * callers must not reuse it. On JRException the error is logged, the transaction is rolled back
	 * and the result is null, never a report without its pagare pages.
	 */
	public static JasperPrint unirReportes(Reporte r, Reporte pagare, EntityManager em)
	{
		JasperPrint jasperPrint = null;
		try
		{
			// Se extraen los datos para imprimir del entitymanager
			em.getTransaction().begin();
			Connection connection = em.unwrap(Connection.class);
			// Se crea el objeto del reporte con los INPUTSTREAMS y el connection para rellenar los datos del reporte
			jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);

			// The pagare pages go after all pages of the main report, keeping their own order, in
			// the single returned print.
			if (pagare != null)
			{
				JasperPrint jpPagares = JasperFillManager.fillReport(pagare.getIsRep(), pagare.getHashMap(), connection);
				System.out.println("Tamaño Pagares: " + jpPagares.getPages().size());
				for (JRPrintPage page : jpPagares.getPages())
					jasperPrint.addPage(page);
			}
			em.getTransaction().commit();
		} catch (JRException ex)
		{
			Logger.getLogger(ImprimirCotizacion.class.getName()).log(Level.SEVERE, null, ex);
			jasperPrint = null;
		} finally
		{
			// A successful commit leaves the transaction inactive, so this rollback runs only when
			// an exception, caught or not, left it open; unchecked exceptions still propagate
			// after em is closed.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.close();
		}
		return jasperPrint;
	}

	public static final String Cotizacion = "/jalralio/secotizacion/rep/Cotizacion.jasper";
	public static final String CotizacionMon = "/jalralio/secotizacion/rep/CotizacionMon.jasper";
	public static final String DetalleC = "/jalralio/secotizacion/rep/DetalleC.jasper";
	public static final String DetalleCP = "/jalralio/secotizacion/rep/DetalleCP.jasper";
	public static final String Imagen = "/jalralio/secotizacion/rep/Imagen.jasper";
	public static final String Pagares = "/jalralio/secotizacion/rep/Pagares.jasper";

}
