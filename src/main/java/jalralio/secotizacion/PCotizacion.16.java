package jalralio.secotizacion;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.searticulo.PArticulos;
import jalralio.secliente.ICliente;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.ArticuloCotizacion;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.sreporteslib.IReporte;

public class PCotizacion extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, PropertyChangeListener, IPreArticulo, IAgregarArticulo, IMoneda, IMonedaBanxico, UsuarioListener, ICantidadGeneral, IReporte{

    /**
     * Detail rows of the quotation; the renderer reads them by table row index, so their order
     * must match the table's row order.
     */
    List<ArticuloCotizacion>listaDetalle=new ArrayList<>();
    private Calculador calc=new Calculador();

    /**
     * Renderer for the quotation detail table: colors each row by comparing
     * the purchase cost against the sale price and marks changed purchase prices.
     */
    final class MiRenderer extends DefaultTableCellRenderer
    {
       private DecimalFormat df=new DecimalFormat();
       private Color cRoj=new Color(150, 0, 0);
       private Color cNar=new Color(255, 51, 0);
       private Color cBgr=new Color(159, 190, 232);
       private Color cAzu=new Color(0, 0, 153);

       public MiRenderer()
       {
           setDecimales(2);
       }

       public void setDecimales(int dec)
       {
            String pat="#,##0.00";
            // The pattern always keeps at least two decimals, so 4 gives "#,##0.0000" and anything
            // below 2 still gives "#,##0.00".
            for(;dec>2;dec--)
                pat+="0";
           df.applyPattern(pat);
       }


        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component c=super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The view row is used directly as the list index, which holds only while the table is
            // neither sorted nor filtered apart from listaDetalle.
            ArticuloCotizacion ac=listaDetalle.get(row);


            // Purchase cost per unit; for packages, the sum of the cost of their components
            BigDecimal preCom=BigDecimal.ZERO;
            if(!ac.getArticulo().getPaqueteList1().isEmpty()){
                for(Paquete p:ac.getArticulo().getPaqueteList1()){
                    ArticuloAuxiliar aap=new ArticuloAuxiliar(p.getArticulo1(),1, 2);
                    // Each component adds its unit cost (scale 3) times its quantity, so two
                    // components at 1.500 and 0.250 with quantities 2 and 4 give 4.000.
                    preCom=preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                }
            }else{
                preCom=ac.getPrecioCompra().divide(ac.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
            }


            // Text is black when cost is below the price, cNar when they are equal, and cRoj when
            // cost is above it.
            switch(preCom.compareTo(ac.getPrecioCon()))
            {
                case -1: c.setForeground(Color.BLACK); break;
                case 0: c.setForeground(cNar); break;
                case 1: c.setForeground(cRoj); break;
            }

            if(value instanceof BigDecimal)
            {
                ((JLabel)c).setHorizontalAlignment(JLabel.RIGHT);
                // Only these three columns get the df pattern; other BigDecimal cells keep the
                // default text.
                if(table.getColumnModel().getColumn(column).getHeaderValue().equals("Precio U.") || table.getColumnModel().getColumn(column).getHeaderValue().equals("Importe") || table.getColumnModel().getColumn(column).getHeaderValue().equals("Pcio U. Com"))
                {
                    ((JLabel)c).setText(df.format((BigDecimal)value));
                }
            }
            else
                ((JLabel)c).setHorizontalAlignment(JLabel.LEFT);

            if(table.getColumnModel().getColumn(column).getHeaderValue().equals("Exis."))
            {
                setHorizontalAlignment(JLabel.RIGHT);
                // Without the "existencia" permission the stock shows as "*"; with no detalleCot
                // it shows 0.
                setText("<html><div style='text-align:right'>"+(!LazyElement.tienePermiso(PArticulos.class.getName(), "existencia")?"*":(ac.getDetalleCot()!=null?ac.getDetalleCot().getArticulo().getExistencia().doubleValue():new BigDecimal(0).doubleValue()))+"<br>"+ac.getUnidad()+"</div></html>");
            }



            // Column 12 shows only an icon, chosen by whether the value is "SI".
            if(column==12)
            {

                if(value.equals("SI"))
                {
                    setText("");
                    setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/image16.png")));
                }
                else
                {
                    setText("");
                    setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/imageBW16.png")));
                }

                setHorizontalAlignment(CENTER);
            }
            else
                setIcon(null);

            ((JLabel)c).setToolTipText(null);
            if(column==9)
            {
                ((JLabel)c).setBounds(new Rectangle(250, 36));
                // The stored purchase price is rounded to scale 2 and compared with the current
                // average cost including taxes, per unit of factor; 100.00 with factor 12 gives
                // 8.33.
                final int scale=2;
                BigDecimal precioCompraProm = calc.calcularPrecioConImpuestos(ac.getArticulo().getPreCompraProm(), ac.getImpuestoList(), ac.getArticulo().getIepsActivo(),ac.getArticulo().getCuotaIeps(), scale);
                System.out.println("Ac factor:"+ac.getArticulo().getFactor());
                if(ac.getArticulo().getFactor().compareTo(BigDecimal.ONE)!=0){
                    precioCompraProm=precioCompraProm.divide(ac.getArticulo().getFactor(), RoundingMode.HALF_UP);
                }
                if(ac.getPrecioCompra().setScale(scale, RoundingMode.HALF_UP).compareTo(precioCompraProm)!=0)
                {
                    // Keys containing "ARTRAP" never get the changed-price icon or tooltip.
                    if(!ac.getArticulo().getClave().contains("ARTRAP")){
                        ((JLabel)c).setIcon(new ImageIcon(getClass().getResource("/jalralio/secotizacion/resources/changePrice24.png")));
                        ((JLabel)c).setText(df.format((BigDecimal)value));
                        ((JLabel)c).setToolTipText("<html>Precio Compra Actual: <b>"+df.format(precioCompraProm)+"</b></html>");
                        ((JLabel)c).setHorizontalTextPosition(JLabel.RIGHT);
                        ((JLabel)c).setHorizontalAlignment(JLabel.RIGHT);
                    }
                }
                else{
                    ((JLabel)c).setText(df.format((BigDecimal)value));
                    ((JLabel)c).setToolTipText(null);
                    ((JLabel)c).setHorizontalTextPosition(JLabel.RIGHT);
                    ((JLabel)c).setHorizontalAlignment(JLabel.RIGHT);
                }
            }
            else if(column!=12)
                setIcon(null);

            Color alternate = UIManager.getColor("Table.alternateRowColor");
            // Selection is applied last so that it overrides the alternating background.
            if (row % 2 == 0) {

                c.setBackground(alternate);}
            else {
                c.setBackground(Color.WHITE);}
            if(isSelected)
                c.setBackground(cBgr);
            return c;
        }
    }

}
