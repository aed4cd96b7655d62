-- Filas que el codigo busca por clave

-- Usuario con el que arranca el programa (contrasena: admin)
INSERT INTO usuario (usu_id, usu_login, usu_nombre, usu_password)
VALUES (1, 'admin', 'Administrador', SHA2('admin', 256));

INSERT INTO elemento (ele_clase, ele_menu, ele_submenu, ele_nombre) VALUES
('jalralio.secotizacion.PCotizacion', 'Ventas', 'Cotizaciones', 'Cotización'),
('jalralio.seventas.PVentas', 'Ventas', 'Ventas', 'Punto de venta'),
('jalralio.searticulo.PArticulos', 'Inventario', 'Artículos', 'Artículos'),
('jalralio.semoneda.PMoneda', 'Configuración', 'Monedas', 'Monedas');

-- Todas las acciones para el usuario de arranque
INSERT INTO permiso (usu_id, ele_clase, per_accion) VALUES
(1, 'jalralio.secotizacion.PCotizacion', 'abrir'),
(1, 'jalralio.secotizacion.PCotizacion', 'arapido'),
(1, 'jalralio.secotizacion.PCotizacion', 'bascula'),
(1, 'jalralio.secotizacion.PCotizacion', 'buscar'),
(1, 'jalralio.secotizacion.PCotizacion', 'cambiarMon'),
(1, 'jalralio.secotizacion.PCotizacion', 'cambiarTotal'),
(1, 'jalralio.secotizacion.PCotizacion', 'cambiarTotalx'),
(1, 'jalralio.secotizacion.PCotizacion', 'cantidad'),
(1, 'jalralio.secotizacion.PCotizacion', 'cerrar'),
(1, 'jalralio.secotizacion.PCotizacion', 'checador'),
(1, 'jalralio.secotizacion.PCotizacion', 'cliente'),
(1, 'jalralio.secotizacion.PCotizacion', 'clonar'),
(1, 'jalralio.secotizacion.PCotizacion', 'descuento'),
(1, 'jalralio.secotizacion.PCotizacion', 'descuentox'),
(1, 'jalralio.secotizacion.PCotizacion', 'editar'),
(1, 'jalralio.secotizacion.PCotizacion', 'editarCarac'),
(1, 'jalralio.secotizacion.PCotizacion', 'editarImpuestos'),
(1, 'jalralio.secotizacion.PCotizacion', 'eliminar'),
(1, 'jalralio.secotizacion.PCotizacion', 'email'),
(1, 'jalralio.secotizacion.PCotizacion', 'excel'),
(1, 'jalralio.secotizacion.PCotizacion', 'fecha'),
(1, 'jalralio.secotizacion.PCotizacion', 'formato'),
(1, 'jalralio.secotizacion.PCotizacion', 'formatox'),
(1, 'jalralio.secotizacion.PCotizacion', 'guardar'),
(1, 'jalralio.secotizacion.PCotizacion', 'imagen'),
(1, 'jalralio.secotizacion.PCotizacion', 'importe'),
(1, 'jalralio.secotizacion.PCotizacion', 'importex'),
(1, 'jalralio.secotizacion.PCotizacion', 'imprimir'),
(1, 'jalralio.secotizacion.PCotizacion', 'mostrarUtilidad'),
(1, 'jalralio.secotizacion.PCotizacion', 'nuevo'),
(1, 'jalralio.secotizacion.PCotizacion', 'prearticulo'),
(1, 'jalralio.secotizacion.PCotizacion', 'precio'),
(1, 'jalralio.secotizacion.PCotizacion', 'previa'),
(1, 'jalralio.secotizacion.PCotizacion', 'remover'),
(1, 'jalralio.secotizacion.PCotizacion', 'removerx'),
(1, 'jalralio.secotizacion.PCotizacion', 'tipoCambio'),
(1, 'jalralio.secotizacion.PCotizacion', 'utilidad'),
(1, 'jalralio.secotizacion.PCotizacion', 'vendedor'),
(1, 'jalralio.secotizacion.PCotizacion', 'articulo'),
(1, 'jalralio.secotizacion.PCotizacion', 'paquete'),
(1, 'jalralio.seventas.PVentas', 'articulo'),
(1, 'jalralio.seventas.PVentas', 'paquete'),
(1, 'jalralio.searticulo.PArticulos', 'existencia'),
(1, 'jalralio.semoneda.PMoneda', 'banxico'),
(1, 'jalralio.semoneda.PMoneda', 'monedaIndividual');

-- Vendedor del usuario de arranque
INSERT INTO vendedor (ven_id, nombre, alias) VALUES (1, 'Administrador', 'ADMIN');
UPDATE usuario SET ven_id = 1 WHERE usu_id = 1;

-- Monedas: la 1 es el peso, con la que se abren las cotizaciones; las demas se consultan en
-- Banco de Mexico por su serie. Los iconos son un PNG en blanco de 1x1.
SET @png = X'89504E470D0A1A0A0000000D49484452000000010000000108060000001F15C4890000000D49444154789C63F8FFFF3F030008FC02FEA79AA0A00000000049454E44AE426082';
INSERT INTO moneda (mon_id, moneda, abr, tipoCambio, clave, caracter, banxico, status, img16) VALUES
(1, 'Peso mexicano', 'MXN', 1, '', '$', FALSE, 1, @png),
(2, 'Dólar estadounidense', 'USD', 17.5, 'SF43718', 'US$', TRUE, 1, @png),
(3, 'Euro', 'EUR', 19, 'SF46410', '€', TRUE, 1, @png);

-- Impuestos: los activos se calculan en cada cotizacion; el retenido solo si el cliente retiene
INSERT INTO impuesto (imp_id, nombre, tasa, tras, orden, activo) VALUES
(1, 'IVA 16%', 16, TRUE, 1, TRUE),
(2, 'IEPS 8%', 8, TRUE, 2, TRUE),
(3, 'IVA RETENIDO', 10.666667, FALSE, 3, TRUE);

-- Cliente con el que empieza toda cotizacion
INSERT INTO cliente (cli_id, nombre, representante, rfc, precio) VALUES
(1, 'PÚBLICO EN GENERAL', 'PÚBLICO EN GENERAL', 'XAXX010101000', 1);

INSERT INTO empresa (emp_id, nombre, rfc, direccion, telefono, logo) VALUES
(1, 'Mi Tienda', 'XAXX010101000', 'Conocido', '', @png);

-- Categoria general, la de los articulos que no dicen otra (el rapido, el de redondeo)
INSERT INTO departamento (dep_id, nombre) VALUES (1, 'GENERAL');
INSERT INTO categoria (cat_id, nombre, dep_id) VALUES (1, 'GENERAL', 1);

-- Articulo de ajuste por redondeo: eliminado, para que no salga en las busquedas
INSERT INTO articulo (art_id, clave, descripcion, eliminado) VALUES
(1, 'AJXRED1', 'AJUSTE POR REDONDEO', TRUE);

INSERT INTO ventaConf (vco_id, decimales, ventaGranel, mon_id, unidadPeso, cotHeader, cotFooter,
    cotMosCar, cotDesglosar, cotDescuento, cotMosFirma, cotLeyendaImpuestos, cotSinUtil, cotFirmaVen)
VALUES (1, 2, TRUE, 1, 'KG', 'Por medio de la presente le hacemos llegar la cotización solicitada.',
    'Precios sujetos a cambio sin previo aviso.', TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, TRUE);
