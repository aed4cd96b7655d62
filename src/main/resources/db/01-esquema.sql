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

-- Vendedores; cada usuario puede tener el suyo, al que se atribuyen sus cotizaciones
CREATE TABLE vendedor (
    ven_id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(100) NOT NULL,
    alias VARCHAR(40) NOT NULL DEFAULT ''
);

ALTER TABLE usuario ADD ven_id INT NULL, ADD FOREIGN KEY (ven_id) REFERENCES vendedor (ven_id);

-- Monedas: tipoCambio son los pesos que vale una unidad; clave es la serie de Banco de Mexico
-- (banxico dice si se consulta ahi); img16 es su icono PNG
CREATE TABLE moneda (
    mon_id INT AUTO_INCREMENT PRIMARY KEY,
    moneda VARCHAR(60) NOT NULL,
    abr VARCHAR(10) NOT NULL,
    tipoCambio DECIMAL(16,6) NOT NULL DEFAULT 1,
    clave VARCHAR(20) NOT NULL DEFAULT '',
    caracter VARCHAR(5) NOT NULL DEFAULT '$',
    banxico BOOLEAN NOT NULL DEFAULT FALSE,
    status INT NOT NULL DEFAULT 1,
    img16 BLOB NOT NULL
);

-- Impuestos: tasa en porcentaje; tras es trasladado (si no, retenido)
CREATE TABLE impuesto (
    imp_id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(40) NOT NULL,
    tasa DECIMAL(10,6) NOT NULL,
    tras BOOLEAN NOT NULL DEFAULT TRUE,
    orden INT NOT NULL DEFAULT 0,
    activo BOOLEAN NOT NULL DEFAULT TRUE
);

-- Departamentos y categorias; las banderas del departamento restringen a sus articulos
CREATE TABLE departamento (
    dep_id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL,
    restringirVenta BOOLEAN NOT NULL DEFAULT FALSE,
    restringirArticulo BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE categoria (
    cat_id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(60) NOT NULL,
    dep_id INT NOT NULL,
    FOREIGN KEY (dep_id) REFERENCES departamento (dep_id)
);

CREATE TABLE unidad (
    uni_id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(20) NOT NULL
);

-- Articulos: precio1 a precio4 sin impuestos; mayoreo1 a mayoreo4, cantidades desde las que
-- aplica cada precio; los eliminados no salen en las busquedas normales. Todo articulo tiene
-- categoria (el panel lee su departamento); sin ella va a la general, la 1
CREATE TABLE articulo (
    art_id INT AUTO_INCREMENT PRIMARY KEY,
    clave VARCHAR(40) NOT NULL,
    descripcion VARCHAR(255) NOT NULL,
    tipo INT NOT NULL DEFAULT 0,
    cat_id INT NOT NULL DEFAULT 1,
    uni_id INT NULL,
    precio1 DECIMAL(16,6) NOT NULL DEFAULT 0,
    precio2 DECIMAL(16,6) NOT NULL DEFAULT 0,
    precio3 DECIMAL(16,6) NOT NULL DEFAULT 0,
    precio4 DECIMAL(16,6) NOT NULL DEFAULT 0,
    precioCompra DECIMAL(16,6) NOT NULL DEFAULT 0,
    preCompraProm DECIMAL(16,6) NOT NULL DEFAULT 0,
    factor DECIMAL(16,6) NOT NULL DEFAULT 1,
    iepsActivo BOOLEAN NOT NULL DEFAULT FALSE,
    cuotaIeps DECIMAL(16,6) NOT NULL DEFAULT 0,
    granel BOOLEAN NOT NULL DEFAULT FALSE,
    servicio BOOLEAN NOT NULL DEFAULT FALSE,
    receta BOOLEAN NOT NULL DEFAULT FALSE,
    peso DECIMAL(16,6) NOT NULL DEFAULT 0,
    existencia DECIMAL(16,6) NOT NULL DEFAULT 0,
    mayoreo1 DECIMAL(16,6) NOT NULL DEFAULT 0,
    mayoreo2 DECIMAL(16,6) NOT NULL DEFAULT 0,
    mayoreo3 DECIMAL(16,6) NOT NULL DEFAULT 0,
    mayoreo4 DECIMAL(16,6) NOT NULL DEFAULT 0,
    caracteristicas TEXT NULL,
    eliminado BOOLEAN NOT NULL DEFAULT FALSE,
    INDEX (clave),
    FOREIGN KEY (cat_id) REFERENCES categoria (cat_id),
    FOREIGN KEY (uni_id) REFERENCES unidad (uni_id)
);

CREATE TABLE articuloImpuesto (
    art_id INT NOT NULL,
    imp_id INT NOT NULL,
    PRIMARY KEY (art_id, imp_id),
    FOREIGN KEY (art_id) REFERENCES articulo (art_id),
    FOREIGN KEY (imp_id) REFERENCES impuesto (imp_id)
);

-- Contenido de los paquetes: el articulo art_id lleva cantidad del articulo art_id_com
CREATE TABLE paquete (
    paq_id INT AUTO_INCREMENT PRIMARY KEY,
    art_id INT NOT NULL,
    art_id_com INT NOT NULL,
    cantidad DECIMAL(16,6) NOT NULL DEFAULT 1,
    FOREIGN KEY (art_id) REFERENCES articulo (art_id),
    FOREIGN KEY (art_id_com) REFERENCES articulo (art_id)
);

-- Articulos vinculados: art_id_com es compatible con art_id; los articulos que comparten un tag
-- estan relacionados
CREATE TABLE articuloCompatible (
    art_id INT NOT NULL,
    art_id_com INT NOT NULL,
    PRIMARY KEY (art_id, art_id_com),
    FOREIGN KEY (art_id) REFERENCES articulo (art_id),
    FOREIGN KEY (art_id_com) REFERENCES articulo (art_id)
);

CREATE TABLE articuloTag (
    art_id INT NOT NULL,
    tag VARCHAR(40) NOT NULL,
    PRIMARY KEY (art_id, tag),
    FOREIGN KEY (art_id) REFERENCES articulo (art_id)
);

-- Prearticulos: productos que se cotizan sin ser articulos; precioVenta lleva impuestos
CREATE TABLE preArticulo (
    par_id INT AUTO_INCREMENT PRIMARY KEY,
    clave VARCHAR(40) NOT NULL,
    descripcion VARCHAR(255) NOT NULL,
    precioCompra DECIMAL(16,6) NOT NULL DEFAULT 0,
    precioVenta DECIMAL(16,6) NOT NULL DEFAULT 0,
    factor DECIMAL(16,6) NOT NULL DEFAULT 1,
    uni_id INT NULL,
    caracteristicas TEXT NULL,
    FOREIGN KEY (uni_id) REFERENCES unidad (uni_id)
);

CREATE TABLE preArticuloImpuesto (
    par_id INT NOT NULL,
    imp_id INT NOT NULL,
    PRIMARY KEY (par_id, imp_id),
    FOREIGN KEY (par_id) REFERENCES preArticulo (par_id),
    FOREIGN KEY (imp_id) REFERENCES impuesto (imp_id)
);

-- Imagenes de articulos o de prearticulos
CREATE TABLE imagen (
    img_id INT AUTO_INCREMENT PRIMARY KEY,
    art_id INT NULL,
    par_id INT NULL,
    imagen MEDIUMBLOB NOT NULL,
    seleccionada BOOLEAN NOT NULL DEFAULT FALSE,
    FOREIGN KEY (art_id) REFERENCES articulo (art_id),
    FOREIGN KEY (par_id) REFERENCES preArticulo (par_id)
);

-- Clientes: precio es su nivel de precio (1 a 4); retener, si retiene impuestos
CREATE TABLE cliente (
    cli_id INT AUTO_INCREMENT PRIMARY KEY,
    nombre VARCHAR(150) NOT NULL,
    representante VARCHAR(150) NOT NULL DEFAULT '',
    mail VARCHAR(150) NOT NULL DEFAULT '',
    rfc VARCHAR(13) NOT NULL DEFAULT '',
    direccion VARCHAR(255) NOT NULL DEFAULT '',
    precio INT NOT NULL DEFAULT 1,
    retener BOOLEAN NOT NULL DEFAULT FALSE,
    desglosarIEPS BOOLEAN NOT NULL DEFAULT FALSE
);

-- Datos de la empresa que se imprimen; logo en PNG
CREATE TABLE empresa (
    emp_id INT PRIMARY KEY,
    nombre VARCHAR(150) NOT NULL,
    rfc VARCHAR(13) NOT NULL DEFAULT '',
    direccion VARCHAR(255) NOT NULL DEFAULT '',
    telefono VARCHAR(40) NOT NULL DEFAULT '',
    logo BLOB NULL
);

-- Configuracion de la venta; las cot* son lo que toma una cotizacion nueva
CREATE TABLE ventaConf (
    vco_id INT PRIMARY KEY,
    decimales INT NOT NULL DEFAULT 2,
    ventaGranel BOOLEAN NOT NULL DEFAULT FALSE,
    agregarInicio BOOLEAN NOT NULL DEFAULT FALSE,
    numPreCli BOOLEAN NOT NULL DEFAULT FALSE,
    mon_id INT NOT NULL,
    unidadPeso VARCHAR(10) NOT NULL DEFAULT 'KG',
    servUnidades BOOLEAN NOT NULL DEFAULT FALSE,
    mayoreo BOOLEAN NOT NULL DEFAULT FALSE,
    mayoreoGlobal BOOLEAN NOT NULL DEFAULT FALSE,
    mayoreo1 DECIMAL(16,6) NOT NULL DEFAULT 0,
    mayoreo2 DECIMAL(16,6) NOT NULL DEFAULT 0,
    mayoreo3 DECIMAL(16,6) NOT NULL DEFAULT 0,
    mayoreo4 DECIMAL(16,6) NOT NULL DEFAULT 0,
    descuentoPorPrecio BOOLEAN NOT NULL DEFAULT FALSE,
    cotHeader TEXT NULL,
    cotFooter TEXT NULL,
    cotMosImg BOOLEAN NOT NULL DEFAULT FALSE,
    cotMosCar BOOLEAN NOT NULL DEFAULT FALSE,
    cotDesglosar BOOLEAN NOT NULL DEFAULT FALSE,
    cotDescuento BOOLEAN NOT NULL DEFAULT FALSE,
    cotPeso BOOLEAN NOT NULL DEFAULT FALSE,
    cotMosFirma BOOLEAN NOT NULL DEFAULT FALSE,
    cotLeyendaImpuestos BOOLEAN NOT NULL DEFAULT FALSE,
    cotMosParidad BOOLEAN NOT NULL DEFAULT FALSE,
    cotSinUtil BOOLEAN NOT NULL DEFAULT FALSE,
    cotFirmaVen BOOLEAN NOT NULL DEFAULT FALSE,
    cotCuentas BOOLEAN NOT NULL DEFAULT FALSE,
    FOREIGN KEY (mon_id) REFERENCES moneda (mon_id)
);

-- Cotizaciones: totales en pesos y en su moneda (mon*); status -1 es eliminada
CREATE TABLE cotizacion (
    cot_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    fecha DATETIME NOT NULL,
    header TEXT NULL,
    footer TEXT NULL,
    status INT NOT NULL DEFAULT 1,
    cli_id INT NOT NULL,
    usu_id INT NOT NULL,
    ven_id INT NULL,
    mon_id INT NOT NULL,
    monAbr VARCHAR(10) NOT NULL,
    monTipoCambio DECIMAL(16,6) NOT NULL DEFAULT 1,
    total DECIMAL(16,6) NOT NULL DEFAULT 0,
    subtotal DECIMAL(16,6) NOT NULL DEFAULT 0,
    descuento DECIMAL(16,6) NOT NULL DEFAULT 0,
    monTotal DECIMAL(16,6) NOT NULL DEFAULT 0,
    monSubtotal DECIMAL(16,6) NOT NULL DEFAULT 0,
    monDescuento DECIMAL(16,6) NOT NULL DEFAULT 0,
    peso DECIMAL(16,6) NOT NULL DEFAULT 0,
    mosImg BOOLEAN NOT NULL DEFAULT FALSE,
    mosCar BOOLEAN NOT NULL DEFAULT FALSE,
    desglosado BOOLEAN NOT NULL DEFAULT FALSE,
    mosDescuento BOOLEAN NOT NULL DEFAULT FALSE,
    mosPeso BOOLEAN NOT NULL DEFAULT FALSE,
    mosClave BOOLEAN NOT NULL DEFAULT TRUE,
    mosFirma BOOLEAN NOT NULL DEFAULT FALSE,
    leyendaImpuestos BOOLEAN NOT NULL DEFAULT FALSE,
    mosParidad BOOLEAN NOT NULL DEFAULT FALSE,
    INDEX (fecha),
    FOREIGN KEY (cli_id) REFERENCES cliente (cli_id),
    FOREIGN KEY (usu_id) REFERENCES usuario (usu_id),
    FOREIGN KEY (ven_id) REFERENCES vendedor (ven_id),
    FOREIGN KEY (mon_id) REFERENCES moneda (mon_id)
);

-- Renglones de articulos: precios e importes sin y con impuestos, normales (Nor, antes de
-- descuento), de compra, y en la moneda de la cotizacion (mon*)
CREATE TABLE detalleCot (
    cot_id BIGINT NOT NULL,
    art_id INT NOT NULL,
    clave VARCHAR(40) NOT NULL,
    descripcion VARCHAR(255) NOT NULL,
    cantidad DECIMAL(16,6) NOT NULL,
    unidad VARCHAR(20) NULL,
    caracteristicas TEXT NULL,
    orden INT NOT NULL DEFAULT 0,
    precioCompra DECIMAL(16,6) NULL,
    importeCompra DECIMAL(16,6) NULL,
    precioSin DECIMAL(16,6) NULL,
    precioCon DECIMAL(16,6) NULL,
    precioNorSin DECIMAL(16,6) NULL,
    precioNorCon DECIMAL(16,6) NULL,
    importeSin DECIMAL(16,6) NULL,
    importeCon DECIMAL(16,6) NULL,
    importeNorSin DECIMAL(16,6) NULL,
    importeNorCon DECIMAL(16,6) NULL,
    monPrecioCompra DECIMAL(16,6) NULL,
    monPrecioSin DECIMAL(16,6) NULL,
    monPrecioCon DECIMAL(16,6) NULL,
    monPrecioNorSin DECIMAL(16,6) NULL,
    monPrecioNorCon DECIMAL(16,6) NULL,
    monImporteSin DECIMAL(16,6) NULL,
    monImporteCon DECIMAL(16,6) NULL,
    monImporteNorSin DECIMAL(16,6) NULL,
    monImporteNorCon DECIMAL(16,6) NULL,
    diferencia DECIMAL(16,6) NULL,
    utilidad DECIMAL(16,6) NULL,
    descTotal DECIMAL(16,6) NULL,
    descPorcentaje DECIMAL(16,6) NULL,
    PRIMARY KEY (cot_id, art_id),
    FOREIGN KEY (cot_id) REFERENCES cotizacion (cot_id),
    FOREIGN KEY (art_id) REFERENCES articulo (art_id)
);

-- Impuestos de cada renglon de articulo
CREATE TABLE detalleCotImpuesto (
    cot_id BIGINT NOT NULL,
    art_id INT NOT NULL,
    imp_id INT NOT NULL,
    PRIMARY KEY (cot_id, art_id, imp_id),
    FOREIGN KEY (cot_id, art_id) REFERENCES detalleCot (cot_id, art_id),
    FOREIGN KEY (imp_id) REFERENCES impuesto (imp_id)
);

-- Renglones de prearticulos, con las mismas columnas que detalleCot
CREATE TABLE detalleCotPre LIKE detalleCot;
ALTER TABLE detalleCotPre DROP PRIMARY KEY, CHANGE art_id par_id INT NOT NULL,
    ADD PRIMARY KEY (cot_id, par_id),
    ADD FOREIGN KEY (cot_id) REFERENCES cotizacion (cot_id),
    ADD FOREIGN KEY (par_id) REFERENCES preArticulo (par_id);

CREATE TABLE detalleCotPreImpuesto (
    cot_id BIGINT NOT NULL,
    par_id INT NOT NULL,
    imp_id INT NOT NULL,
    PRIMARY KEY (cot_id, par_id, imp_id),
    FOREIGN KEY (cot_id, par_id) REFERENCES detalleCotPre (cot_id, par_id),
    FOREIGN KEY (imp_id) REFERENCES impuesto (imp_id)
);

-- Impuestos de cada cotizacion, uno por impuesto activo: base (subtotal) y total
CREATE TABLE cotizacionImp (
    cot_id BIGINT NOT NULL,
    imp_id INT NOT NULL,
    subtotal DECIMAL(16,6) NOT NULL DEFAULT 0,
    total DECIMAL(16,6) NOT NULL DEFAULT 0,
    monSubtotal DECIMAL(16,6) NULL,
    monTotal DECIMAL(16,6) NULL,
    tras BOOLEAN NOT NULL DEFAULT TRUE,
    orden INT NOT NULL DEFAULT 0,
    PRIMARY KEY (cot_id, imp_id),
    FOREIGN KEY (cot_id) REFERENCES cotizacion (cot_id),
    FOREIGN KEY (imp_id) REFERENCES impuesto (imp_id)
);

-- Historial: quien hizo que (tipo 0 alta, 1 cambio, 2 baja) a que registro, y cuando
CREATE TABLE historial (
    his_id INT AUTO_INCREMENT PRIMARY KEY,
    tipo INT NOT NULL,
    entidad VARCHAR(60) NOT NULL,
    idEntidad BIGINT NOT NULL,
    fecha DATETIME NOT NULL,
    usu_id INT NOT NULL,
    INDEX (entidad, idEntidad),
    FOREIGN KEY (usu_id) REFERENCES usuario (usu_id)
);
