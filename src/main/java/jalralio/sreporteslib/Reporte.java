/*
 * Pairs a compiled report stream with the parameter map used to fill it, and hands both back
 * through getters. The stream and the map are the caller's own objects, not copies.
 */
package jalralio.sreporteslib;

import java.io.InputStream;
import java.util.HashMap;
import javax.persistence.EntityManager;

/**
 * Un reporte listo para llenarse: el .jasper compilado y sus parametros. Quien lo llena obtiene la
 * conexion del EntityManager con el que se armo.
 */
public class Reporte {

    private final InputStream isRep;
    private final HashMap<String, Object> hashMap;

    public Reporte(InputStream isRep, HashMap<String, Object> hashMap, EntityManager em) {
        this.isRep = isRep;
        this.hashMap = hashMap;
    }

    public InputStream getIsRep() {
        return isRep;
    }

    public HashMap<String, Object> getHashMap() {
        return hashMap;
    }
}
