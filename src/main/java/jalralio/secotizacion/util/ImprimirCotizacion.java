/*
 * Sends a quotation to the configured printers in one of two ways. imprimirTradicional fills the
 * quotation and pagare reports in one transaction, merges the pages and prints them on the page
 * printer held in PImpresoras. imprimirTicket hands the quotation, its items and the ticket
 * printer's settings to ImprimirTicket, together with a mark image read from the classpath. Both
 * read printer settings from static fields of PImpresoras at call time.
 */
package jalralio.secotizacion.util;

import com.google.common.io.ByteStreams;

import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import jalralio.seimpresoras.PImpresoras;
import jalralio.seimpresoras.Ticket;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.print.Impresora;
import jalralio.smodulos.print.ImpresoraTicket;
import jalralio.smodulos.print.ImprimirTicket;
import jalralio.sreporteslib.JRPrinterAWTS;
import jalralio.sreporteslib.Reporte;

public class ImprimirCotizacion
{

	/**
	 * pagares must be non-null here, unlike in unirReportes. em is closed after the fill and print,
	 * and a failed one rolls its transaction back first.
	 */
	public static void imprimirTradicional(Reporte r, Reporte pagares, EntityManager em)
	{
		Impresora imp = PImpresoras.cotizacion;
		try
		{
			// Se extraen los datos para imprimir del entitymanager
			em.getTransaction().begin();
			Connection connection = em.unwrap(Connection.class);
			// Se crea el objeto del reporte con los INPUTSTREAMS y el connection para rellenar los datos del reporte
			JasperPrint jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);

			JasperPrint jpPagares = JasperFillManager.fillReport(pagares.getIsRep(), pagares.getHashMap(), connection);
			System.out.println("Tamaño Pagares: " + jpPagares.getPages().size());
			for (JRPrintPage page : jpPagares.getPages())
				jasperPrint.addPage(page);
			// With no print service set, the reports are still filled and the transaction commits,
			// but nothing is printed; the copy count comes from getTantos.
			if (imp.getPrintService() != null)
			{
				JRPrinterAWTS.imprimirReporte(jasperPrint, imp.getPrintService(), imp.getTantos());
			}
			em.getTransaction().commit();
		} catch (JRException | PrinterException ex)
		{
			// Fill and print failures are only logged, and the caller gets no signal of them.
			Logger.getLogger(ImprimirCotizacion.class.getName()).log(Level.SEVERE, null, ex);
		} finally
		{
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			em.close();
		}
	}

	public static void imprimirTicket(EntityManagerFactory emf, Empresa emp, Cotizacion cot, List<ArticuloCotizacion> listArtCot, boolean firmaUsuario, boolean nombreUsuarioFirma)
	{
		ImpresoraTicket imp = PImpresoras.tImpresora;
		Ticket ticket = PImpresoras.tCotizacion;
		// Replaces the shared static instance on every call, building it from the factory passed
		// in this time.
		imprimirTicket = new ImprimirTicket(emf);
		byte mark[] = null;
		try (InputStream is = ImprimirCotizacion.class.getResourceAsStream("/jalralio/secotizacion/resources/cotizacion.png"))
		{
			mark = ByteStreams.toByteArray(is);
		} catch (IOException ex)
		{
			// If reading the image fails, mark stays null and the ticket is still printed with no
			// image data.
			Logger.getLogger(ImprimirCotizacion.class.getName()).log(Level.SEVERE, null, ex);
		}
		// Every print setting is read here from PImpresoras.tImpresora and
		// PImpresoras.tCotizacion, with the copy count taken from the ticket.
		imprimirTicket.imprimirTicketCotizacion(imp.getPrintService(), PImpresoras.tCotizacion.getFormatoTicket(), imp.isAbrirCajon(), imp.getSecuencia(), imp.isCortarPapel(), imp.getSecuenciaC(), emp, cot, cot.getCliente(), cot.getUsuario(), listArtCot, ticket.getCopias(), firmaUsuario, imp.isImpLogo(), imp.getMm(), mark, imp.isProtocoloTradicional(), cot.getCotId(), PImpresoras.tImpresora.isImpMarca(), nombreUsuarioFirma);
	}

	private static ImprimirTicket imprimirTicket;
}
