// Fits the map to the window. The 'mapwidth' and 'mapheight' marker images show the room the map
// has; when it differs from the map image's size, the new size goes to the resize bean and the
// page is reloaded with a map of that size.
function resizeMap() {
	var w = document.images['mapwidth'], h = document.images['mapheight'];
	var image = document.getElementsByName('mapimage')[0];
	if (!w || !h || !image) {
		return;
	}
	var width = w.width, height = h.height;
	if (width < 40 || height < 40 || (Math.abs(width - image.width) < 10 && Math.abs(height - image.height) < 10)) {
		return;
	}
	var request = new XMLHttpRequest();
	request.open('GET', REQUEST_HANDLER_SERVLET + (REQUEST_HANDLER_SERVLET.indexOf('?') < 0 ? '?' : '&')
		+ 'appname=' + encodeURIComponent(APP_NAME) + '&mapinfobean=resizebean&width=' + width + '&height=' + height, true);
	request.onreadystatechange = function () {
		if (request.readyState == 4) {
			window.location.reload();
		}
	};
	request.send(null);
}

window.addEventListener('load', resizeMap);
window.addEventListener('resize', function () {
	clearTimeout(window.resizeTimer);
	window.resizeTimer = setTimeout(resizeMap, 500);
});
