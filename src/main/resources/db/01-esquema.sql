-- Esquema de la base de datos de cotizaciones (MariaDB)

-- Usuarios del sistema; la contrasena se guarda como SHA-256 en hexadecimal
CREATE TABLE usuario (
    usu_id INT AUTO_INCREMENT PRIMARY KEY,
    usu_login VARCHAR(40) NOT NULL UNIQUE,
    usu_nombre VARCHAR(100) NOT NULL,
    usu_password CHAR(64) NOT NULL
);

-- Elementos del menu del sistema: la clase del panel y sus nombres
CREATE TABLE elemento (
    ele_clase VARCHAR(150) PRIMARY KEY,
    ele_menu VARCHAR(60) NOT NULL,
    ele_submenu VARCHAR(60) NOT NULL,
    ele_nombre VARCHAR(60) NOT NULL
);

-- Permisos: el usuario puede realizar la accion en el elemento de esa clase
CREATE TABLE permiso (
    usu_id INT NOT NULL,
    ele_clase VARCHAR(150) NOT NULL,
    per_accion VARCHAR(60) NOT NULL,
    PRIMARY KEY (usu_id, ele_clase, per_accion),
    FOREIGN KEY (usu_id) REFERENCES usuario (usu_id)
);
