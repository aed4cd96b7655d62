/*
 * Gives every entity and key class value equality by llave, plus optional change notification
 * through a lazily created PropertyChangeSupport that subclasses fire via cambio.
 */
package jalralio.smodulos.jpa;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Objects;

/**
 * Base de las entidades y de sus llaves: dos objetos de la misma clase son iguales cuando tienen
 * la misma llave, aunque vengan de distintos EntityManager. Las propiedades ligadas avisan por
 * {@link #cambio}.
 */
public abstract class Entidad implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * This field is transient, so listeners are lost when the object is serialized. It is created
     * on the first add, so an object with no listeners carries none.
     */
    private transient PropertyChangeSupport cambios;

    /** La llave que identifica al objeto. */
    protected abstract Object llave();

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (cambios == null) {
            cambios = new PropertyChangeSupport(this);
        }
        cambios.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (cambios != null) {
            cambios.removePropertyChangeListener(listener);
        }
    }

    /** Avisa a quien escucha que la propiedad cambio. */
    protected void cambio(String propiedad, Object anterior, Object nuevo) {
        // PropertyChangeSupport also skips the event when the old and new values are equal and
        // non-null.
        if (cambios != null) {
            cambios.firePropertyChange(propiedad, anterior, nuevo);
        }
    }

    @Override
    public boolean equals(Object o) {
        // The exact class must match. A null key equals only the same instance, so two unsaved
        // rows are never equal.
        return this == o || (o != null && o.getClass() == getClass() && llave() != null
                && llave().equals(((Entidad) o).llave()));
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which stays consistent with equals.
        return Objects.hashCode(llave());
    }
}
