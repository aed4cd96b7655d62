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
