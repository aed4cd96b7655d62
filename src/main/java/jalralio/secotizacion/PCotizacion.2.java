package jalralio.secotizacion;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.seprearticulo.IPreArticulo;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.IReporte;
import jalralio.sutil.converter.MonedaConverter;

public class PCotizacion extends PanelElement
        implements
        IArticuloAuxiliar,
        ICliente,
        ICotizacion,
        PropertyChangeListener,
        IPreArticulo,
        IAgregarArticulo,
        IMoneda,
        IMonedaBanxico,
        UsuarioListener,
        ICantidadGeneral,
        IReporte {

    
    private MonedaConverter monedaConverter = new MonedaConverter();
  
    /**
     * Creates two table bindings and two bindings per summary label, all aimed at the same
     * widgets. Only one of each pair may be in the group and bound at a time, so bindTable picks
     * which pair is bound. Only the quote-number label is bound here.
     */
    private void crearBindings() {
        //<editor-fold defaultstate="collapsed" desc="config Bindings">
       
        //Tabla baseMoneda
        ELProperty eLPropertyB1 = ELProperty.create("${listaDetalle}");
        // Base-currency table. It reads precioCompra, precioCon and importeCon, not their mon*
        // counterparts.
        jTableBindingB = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLPropertyB1, tCotizacion);
        JTableBinding.ColumnBinding columnBindingB1;
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBindingB1.setColumnName("Cant");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        // An asterisk marks lines with sinGravar set.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${sinGravar?'*':''}"));
        columnBindingB1.setColumnName("I");
        columnBindingB1.setEditable(false);

        // HTML lets the cell show the clave above the descripcion in a single column.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("<html>${clave}<br>${descripcion}</html>"));
        columnBindingB1.setColumnName("Descripción");
        columnBindingB1.setEditable(false);

        // The underlined P appears only when the article's paquete list is non-empty.
        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBindingB1.setColumnName("P");
        columnBindingB1.setEditable(false);

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${empty articulo.caracteristicas ? '<html><u>C</u></html>' : '<html><u>C</u></html>'}"));
        columnBindingB1.setColumnName("C");
        columnBindingB1.setEditable(false);


        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${articulo.receta == true ? '<html>R</html>' : ''}"));
        columnBindingB1.setColumnName("R");

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBindingB1.setColumnName("Exis.");
        columnBindingB1.setEditable(false);

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${utilidad}"));
        columnBindingB1.setColumnName("% Util");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${descPorcentaje}"));
        columnBindingB1.setColumnName("% Desc");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${precioCompra}"));
        columnBindingB1.setColumnName("Pcio U. Com");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${precioCon}"));
        columnBindingB1.setColumnName("Precio U.");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${importeCon}"));
        columnBindingB1.setColumnName("Importe");
        columnBindingB1.setColumnClass(java.math.BigDecimal.class);
        columnBindingB1.setEditable(false);

        columnBindingB1 = jTableBindingB.addColumnBinding(ELProperty.create("${imagen == true?'SI':'NO'}"));
        columnBindingB1.setColumnName("Img");
        columnBindingB1.setEditable(false);



        //Tabla monedaCotizacion
        ELProperty eLPropertyB2 = ELProperty.create("${listaDetalle}");
        // Quote-currency table bound to the same tCotizacion. It differs from the base table only
        // in the three price columns, which read monPrecioCompra, monPrecioCon and monImporteCon.
        jTableBindingB2 = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLPropertyB2, tCotizacion);
        JTableBinding.ColumnBinding columnBindingB2;
        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBindingB2.setColumnName("Cant");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${sinGravar?'*':''}"));
        columnBindingB2.setColumnName("I");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("<html>${clave}<br>${descripcion}</html>"));
        columnBindingB2.setColumnName("Descripción");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBindingB2.setColumnName("P");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty articulo.caracteristicas ? '<html><u>C</u></html>' : '<html><u>C</u></html>'}"));
        columnBindingB2.setColumnName("C");
        columnBindingB2.setEditable(false);


        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${articulo.receta == true ? '<html>R</html>' : ''}"));
        columnBindingB2.setColumnName("R");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBindingB2.setColumnName("Exis.");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${utilidad}"));
        columnBindingB2.setColumnName("% Util");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${descPorcentaje}"));
        columnBindingB2.setColumnName("% Desc");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monPrecioCompra}"));
        columnBindingB2.setColumnName("Pcio U. Com");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monPrecioCon}"));
        columnBindingB2.setColumnName("Precio U.");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monImporteCon}"));
        columnBindingB2.setColumnName("Importe");
        columnBindingB2.setColumnClass(java.math.BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${imagen == true?'SI':'NO'}"));
        columnBindingB2.setColumnName("Img");
        columnBindingB2.setEditable(false);


        //TOTAL
        bindTot = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${total}"), lTotal, BeanProperty.create("text"));
        // A null or unreadable total shows "$ 0.00" instead of an empty label.
        bindTot.setSourceNullValue("$ 0.00");
        bindTot.setSourceUnreadableValue("$ 0.00");
        bindTot.setConverter(monedaConverter);

        // Each label has a second binding to the mon* property. bindTable chooses which one drives
        // the label.
        bindTot2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monTotal}"), lTotal, BeanProperty.create("text"));
        bindTot2.setSourceNullValue("$ 0.00");
        bindTot2.setSourceUnreadableValue("$ 0.00");
        bindTot2.setConverter(monedaConverter);


        //COMPRA
        bindCom = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${compra}"), lComp, BeanProperty.create("text"));
        bindCom.setSourceNullValue("$ 0.00");
        bindCom.setSourceUnreadableValue("$ 0.00");
        bindCom.setConverter(monedaConverter);

        bindCom2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monCompra}"), lComp, BeanProperty.create("text"));
        bindCom2.setSourceNullValue("$ 0.00");
        bindCom2.setSourceUnreadableValue("$ 0.00");
        bindCom2.setConverter(monedaConverter);


        //DIFERENCIA
        bindDif = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${diferencia}"), lDif, BeanProperty.create("text"));
        bindDif.setSourceNullValue("$ 0.00");
        bindDif.setSourceUnreadableValue("$ 0.00");
        bindDif.setConverter(monedaConverter);

        bindDif2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monDiferencia}"), lDif, BeanProperty.create("text"));
        bindDif2.setSourceNullValue("$ 0.00");
        bindDif2.setSourceUnreadableValue("$ 0.00");
        bindDif2.setConverter(monedaConverter);


        //DESCUENTO
        bindDes = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${descuento}"), lDescuento, BeanProperty.create("text"));
        bindDes.setSourceNullValue("$ 0.00");
        bindDes.setSourceUnreadableValue("$ 0.00");
        bindDes.setConverter(monedaConverter);

        bindDes2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monDescuento}"), lDescuento, BeanProperty.create("text"));
        bindDes2.setSourceNullValue("$ 0.00");
        bindDes2.setSourceUnreadableValue("$ 0.00");
        bindDes2.setConverter(monedaConverter);


        // The label text is built from the COTIZACION.singular entry in Propiedades.properties
        // plus " No.". It is bound right away because it does not depend on the currency.
        Binding bindNumCot = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, Propiedades.properties, ELProperty.create("${COTIZACION.singular} No."), lNumCot, BeanProperty.create("text"));
        bindNumCot.bind();
        bindingGroup.addBinding(bindNumCot);
        //</editor-fold>
    }

    /**
     * A monId of 1 selects the base-currency bindings. Any other value selects the mon* bindings.
     * The one that is bound is the one that fills the shared table and labels.
     */
    private void bindTable(int monId) {
        // monedaCot must be set before this call. Its caracter and abr become the new formatting
        // for the label bindings set up below.
        monedaConverter = new MonedaConverter(monedaCot.getCaracter(), monedaCot.getAbr());

        if (monId == 1) {
            // Does nothing when the base table binding is already in the group. Calling this again
            // with 1 does not rebind.
            if (bindingGroup.getBindings().indexOf(jTableBindingB) == -1) {
                if (bindingGroup.getBindings().indexOf(jTableBindingB2) != -1) {
                    // Each remove and unbind has its own try. A binding that is already out of the
                    // group or already unbound then does not stop the rest from being released.
                    try {
                        bindingGroup.removeBinding(jTableBindingB2);
                    } catch (Exception ex) {
                    }
                    try {
                        jTableBindingB2.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindTot2);
                    } catch (Exception ex) {
                    }
                    try {
                        bindTot2.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDes2);
                    } catch (Exception ex) {
                    }
                    try {
                        bindDes2.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindCom2);
                    } catch (Exception ex) {
                    }
                    try {
                        bindCom2.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDif2);
                    } catch (Exception ex) {
                    }
                    try {
                        bindDif2.unbind();
                    } catch (Exception ex) {
                    }
                }


                // Bindings join the group before they are bound, matching how the other paths here
                // register them.
                bindingGroup.addBinding(jTableBindingB);
                bindingGroup.addBinding(bindTot);
                bindingGroup.addBinding(bindCom);
                bindingGroup.addBinding(bindDif);
                bindingGroup.addBinding(bindDes);

                jTableBindingB.bind();
                // Converters are replaced while these bindings are unbound. BeansBinding does not
                // allow changing the converter of a bound binding.
                bindTot.setConverter(monedaConverter);
                bindCom.setConverter(monedaConverter);
                bindDif.setConverter(monedaConverter);
                bindDes.setConverter(monedaConverter);
                bindTot.bind();
                bindCom.bind();
                bindDif.bind();
                bindDes.bind();

            }
        } else {
            // Switching to the quote currency. The base bindings are released only if they are
            // currently in the group.
            if (bindingGroup.getBindings().indexOf(jTableBindingB2) == -1) {
                if (bindingGroup.getBindings().indexOf(jTableBindingB) != -1) {
                    try {
                        bindingGroup.removeBinding(jTableBindingB);
                    } catch (Exception ex) {
                    }
                    try {
                        jTableBindingB.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindTot);
                    } catch (Exception ex) {
                    }
                    try {
                        bindTot.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDes);
                    } catch (Exception ex) {
                    }
                    try {
                        bindDes.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindCom);
                    } catch (Exception ex) {
                    }
                    try {
                        bindCom.unbind();
                    } catch (Exception ex) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDif);
                    } catch (Exception ex) {
                    }
                    try {
                        bindDif.unbind();
                    } catch (Exception ex) {
                    }
                }


                // Both the table and the four labels move to the mon* properties together. The
                // table and the totals then always show the same currency.
                bindingGroup.addBinding(jTableBindingB2);
                bindingGroup.addBinding(bindTot2);
                bindingGroup.addBinding(bindCom2);
                bindingGroup.addBinding(bindDif2);
                bindingGroup.addBinding(bindDes2);
                // New converters go in before bind, so the labels use the currency symbol and
                // abbreviation of monedaCot.
                bindTot2.setConverter(monedaConverter);
                bindCom2.setConverter(monedaConverter);
                bindDif2.setConverter(monedaConverter);
                bindDes2.setConverter(monedaConverter);

                jTableBindingB2.bind();
                bindTot2.bind();
                bindCom2.bind();
                bindDif2.bind();
                bindDes2.bind();
            } else {
                // The quote-currency table is already bound, so only the four labels are cycled.
                // Unbinding is needed before their converter can be swapped for the new monedaCot
                // formatting.
                try {
                    bindingGroup.removeBinding(bindTot2);
                } catch (Exception ex) {
                }
                try {
                    bindTot2.unbind();
                } catch (Exception ex) {
                }
                try {
                    bindingGroup.removeBinding(bindDes2);
                } catch (Exception ex) {
                }
                try {
                    bindDes2.unbind();
                } catch (Exception ex) {
                }
                try {
                    bindingGroup.removeBinding(bindCom2);
                } catch (Exception ex) {
                }
                try {
                    bindCom2.unbind();
                } catch (Exception ex) {
                }
                try {
                    bindingGroup.removeBinding(bindDif2);
                } catch (Exception ex) {
                }
                try {
                    bindDif2.unbind();
                } catch (Exception ex) {
                }

                // Re-adds the label bindings that were just removed, so the group holds each of
                // them once.
                bindingGroup.addBinding(bindTot2);
                bindingGroup.addBinding(bindCom2);
                bindingGroup.addBinding(bindDif2);
                bindingGroup.addBinding(bindDes2);
                bindTot2.setConverter(monedaConverter);
                bindCom2.setConverter(monedaConverter);
                bindDif2.setConverter(monedaConverter);
                bindDes2.setConverter(monedaConverter);

                bindTot2.bind();
                bindCom2.bind();
                bindDif2.bind();
                bindDes2.bind();
            }

        }
        // Column widths are applied after the rebinding. Binding a table binding installs a new
        // model, so earlier column sizes do not carry over.
        columnSize();
    }

    /**
     * Holds the base-currency binding pair. The fields ending in 2 hold the matching
     * quote-currency bindings. Each pair shares the same target widget.
     */
    private JTableBinding jTableBindingB;
    private JTableBinding jTableBindingB2;
    private Binding bindTot;
    private Binding bindTot2;
    private Binding bindCom;
    private Binding bindCom2;
    private Binding bindDif;
    private Binding bindDif2;
    private Binding bindDes;
    private Binding bindDes2;
    /**
     * The currency the quote is shown in. bindTable reads its caracter and abr for formatting.
     */
    Moneda monedaCot;
   
   
   
    private JLabel lComp;
    private JLabel lDescuento;
    private JLabel lDif;
    private JLabel lNumCot;
    private JLabel lTotal;
    private JTable tCotizacion;
    /**
     * Holds whichever table and label bindings are currently active, plus the quote-number
     * binding.
     */
    private BindingGroup bindingGroup;

}
