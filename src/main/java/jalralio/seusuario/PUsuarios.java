package jalralio.seusuario;

import jalralio.seusuario.mail.FEnviarMail;

/**
 * Usuarios del sistema: guarda la ventana de correo que comparten los paneles.
 */
public class PUsuarios {

    /** La ventana para enviar correos; se crea al usarse por primera vez. */
    public static FEnviarMail fEMail = new FEnviarMail();
}
