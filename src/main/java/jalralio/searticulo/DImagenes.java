/*
 * Base dialog for the images of an owner, which a subclass supplies through four hooks. The table
 * binds to listaImagenes, a copy of the owner's list, and the selected row is bound two-way to
 * imagen, which is also drawn in the panel. agregar, eliminar and seleccionar all go through
 * cambiar. cambiar first runs the change in its own transaction, then evicts the owner from the
 * shared cache, applies the same change to the owner's list, refreshes the copy and calls
 * actualizar.
 */
package jalralio.searticulo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.smodulos.jpa.Imagen;
import jalralio.sutil.Dialogo;
import jalralio.sutil.com.JPanelB;

/**
 * Las imagenes de un articulo o de un prearticulo (su dueño): las muestra, agrega, quita y escoge
 * la seleccionada, que es la que se muestra de el. Cada cambio se guarda en la base de datos, se
 * hace tambien en la lista de imagenes del dueño que se abrio y se avisa a quien abrio el dialogo.
 */
public abstract class DImagenes extends JDialog {

    /**
     * These names must match the EL expressions in initComponents.
     */
    public static final String PROP_LISTAIMAGENES = "listaImagenes";
    public static final String PROP_IMAGEN = "imagen";
    /**
     * Each change opens and closes a new EntityManager from this factory, and its cache is the one
     * that cambiar evicts from.
     */
    private final EntityManagerFactory emf;
    /**
     * A copy of the owner's list, so the table's list changes only when setListaImagenes gets a
     * new one.
     */
    private List<Imagen> listaImagenes = new ArrayList<Imagen>();
    private Imagen imagen;
    private final JLabel lDuenio = new JLabel(" ");
    private final JTable tImagenes = new JTable();
    private final JPanelB pbImagen = new JPanelB();
    private final BindingGroup bindingGroup = new BindingGroup();

    protected DImagenes(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        this.emf = emf;
        initComponents();
    }

    /** El articulo o prearticulo abierto. */
    protected abstract Object duenio();

    /** La lista de imagenes del dueño abierto. */
    protected abstract List<Imagen> imagenes();

    /** Pone a la imagen nueva el dueño, leido con el EntityManager que la guarda. */
    protected abstract void asignar(Imagen img, EntityManager em);

    /** Avisa a quien abrio el dialogo que el dueño cambio. */
    protected abstract void actualizar();

    public List<Imagen> getListaImagenes() {
        return listaImagenes;
    }

    public void setListaImagenes(List<Imagen> listaImagenes) {
        List<Imagen> oldListaImagenes = this.listaImagenes;
        this.listaImagenes = listaImagenes;
        firePropertyChange(PROP_LISTAIMAGENES, oldListaImagenes, listaImagenes);
    }

    public Imagen getImagen() {
        return imagen;
    }

    /** La imagen del renglon escogido, que se ve en grande. */
    public void setImagen(Imagen imagen) {
        Imagen oldImagen = this.imagen;
        this.imagen = imagen;
        firePropertyChange(PROP_IMAGEN, oldImagen, imagen);
        // A null image, for example when no row is selected, passes null on to the panel.
        jalralio.sutil.Imagen.loadByteImageToPanel(imagen != null ? imagen.getImagen() : null, pbImagen);
    }

    /** Muestra las imagenes del dueño, con su nombre arriba. */
    protected void mostrar(String nombre) {
        setTitle("Imágenes de " + nombre);
        lDuenio.setText(nombre);
        // The owner's list is read when the dialog opens, so the subclass must set its owner
        // before calling this.
        setListaImagenes(new ArrayList<Imagen>(imagenes()));
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /** Agrega la imagen de un archivo; la primera queda seleccionada. */
    public void agregar() {
        JFileChooser fc = new JFileChooser();
        // Offers only the suffixes that the installed ImageIO readers can read.
        fc.setFileFilter(new FileNameExtensionFilter("Imágenes", ImageIO.getReaderFileSuffixes()));
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Imagen img = new Imagen();
        try {
            img.setImagen(Files.readAllBytes(fc.getSelectedFile().toPath()));
            // ImageIO.read returns null when no reader recognizes the bytes, and that case is
            // handled like a read error.
            if (ImageIO.read(new ByteArrayInputStream(img.getImagen())) == null) {
                throw new IOException();
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "El archivo no es una imagen", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // True only when the owner has no images yet, so exactly one of them is marked as selected
        // from the start.
        img.setSeleccionada(listaImagenes.isEmpty());
        cambiar(em -> {
            // The owner is set before persist, so the image is inserted already linked to it.
            asignar(img, em);
            em.persist(img);
        }, l -> l.add(img));
    }

    /** Quita la imagen del renglon escogido. */
    public void eliminar() {
        Imagen img = escogida();
        if (img != null) {
            // The row's image is not managed by this EntityManager, so it is found again by id
            // before removal. The list removal then goes by equals.
            cambiar(em -> em.remove(em.find(Imagen.class, img.getImgId())), l -> l.remove(img));
        }
    }

    /** Deja seleccionada solo la imagen del renglon escogido. */
    public void seleccionar() {
        Imagen img = escogida();
        if (img != null) {
            // Each image is found by id in the transaction and its flag set, and commit writes
            // them. The in-memory list gets the same flags, so exactly one is true when the chosen
            // image is in the list.
            cambiar(em -> listaImagenes.forEach(i -> em.find(Imagen.class, i.getImgId()).setSeleccionada(i.equals(img))),
                    l -> l.forEach(i -> i.setSeleccionada(i.equals(img))));
        }
    }

    /**
     * Warns but still returns null, so each caller checks the result.
     */
    private Imagen escogida() {
        if (imagen == null) {
            JOptionPane.showMessageDialog(this, "Debes seleccionar una imagen de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        }
        return imagen;
    }

    /**
     * Hace el cambio en la base de datos y luego en la lista del dueño, y avisa. El dueño sale del
     * cache para que quien lo lea despues vea sus imagenes como quedaron.
     */
    private void cambiar(Consumer<EntityManager> enBase, Consumer<List<Imagen>> enLista) {
        // If the change or the commit throws, the finally still closes the EntityManager. The
        // exception then skips the eviction, the list change and the notice, so memory stays as it
        // was.
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            enBase.accept(em);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
        // The owner is evicted by its class and persistent id. The owner must therefore already
        // have an identifier.
        emf.getCache().evict(duenio().getClass(), emf.getPersistenceUnitUtil().getIdentifier(duenio()));
        // The list is changed only after the commit succeeds, so it never shows a change the base
        // did not take.
        enLista.accept(imagenes());
        // A new copy gives the table a new list object, which replaces its rows.
        setListaImagenes(new ArrayList<Imagen>(imagenes()));
        actualizar();
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JTableBinding tb = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaImagenes}"), tImagenes);
        JTableBinding.ColumnBinding cb = tb.addColumnBinding(ELProperty.create("${imgId}"));
        cb.setColumnName("No.");
        cb.setEditable(false);
        cb = tb.addColumnBinding(ELProperty.create("${seleccionada}"));
        cb.setColumnName("Seleccionada");
        cb.setColumnClass(Boolean.class);
        cb.setEditable(false);
        bindingGroup.addBinding(tb);
        // Two-way: clicking a row calls setImagen, which draws the image.
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${imagen}"), tImagenes, BeanProperty.create("selectedElement")));
        bindingGroup.bind();

        JScrollPane spImagenes = new JScrollPane(tImagenes);
        spImagenes.setPreferredSize(new Dimension(180, 300));
        pbImagen.setPreferredSize(new Dimension(300, 300));
        JPanel pBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pBotones.add(boton("Agregar", this::agregar));
        pBotones.add(boton("Eliminar", this::eliminar));
        pBotones.add(boton("Seleccionar", this::seleccionar));
        getContentPane().add(lDuenio, BorderLayout.NORTH);
        getContentPane().add(spImagenes, BorderLayout.WEST);
        getContentPane().add(pbImagen, BorderLayout.CENTER);
        getContentPane().add(pBotones, BorderLayout.SOUTH);
        // Packs the window to the preferred sizes set above, 180 by 300 for the list and 300 by
        // 300 for the picture.
        pack();
    }

    private static JButton boton(String texto, Runnable accion) {
        JButton b = new JButton(texto);
        b.addActionListener(evt -> accion.run());
        return b;
    }
}
