// Drag-box zoom on the map. With the zoom-in tool chosen, a drag over the map image draws a box
// and sends it to the zoom-in bean in pixels of the image; a plain click still submits the map
// form. While a box is being sent, mapinfobean holds 'zoombox', which the form refuses to submit.
var rubberStart = null;

function rubberPoint(e) {
	var r = document.getElementsByName('mapimage')[0].getBoundingClientRect();
	return {x: Math.round(e.clientX - r.left), y: Math.round(e.clientY - r.top), left: r.left, top: r.top};
}

function rubberDraw(a, b) {
	var box = document.getElementById('rubberBand');
	var sx = window.pageXOffset || 0, sy = window.pageYOffset || 0;
	box.style.left = (a.left + Math.min(a.x, b.x) + sx) + 'px';
	box.style.top = (a.top + Math.min(a.y, b.y) + sy) + 'px';
	box.style.width = Math.abs(b.x - a.x) + 'px';
	box.style.height = Math.abs(b.y - a.y) + 'px';
	box.style.visibility = 'visible';
}

function rubberInit() {
	var image = document.getElementsByName('mapimage')[0];
	if (!image) {
		return;
	}
	image.addEventListener('mousedown', function (e) {
		if (document.mapcontrol.mapinfobean.value == 'zoomin') {
			rubberStart = rubberPoint(e);
			e.preventDefault();
		}
	});
	document.addEventListener('mousemove', function (e) {
		if (rubberStart != null) {
			rubberDraw(rubberStart, rubberPoint(e));
		}
	});
	document.addEventListener('mouseup', function (e) {
		if (rubberStart == null) {
			return;
		}
		var a = rubberStart, b = rubberPoint(e);
		rubberStart = null;
		if (Math.abs(b.x - a.x) > 2 || Math.abs(b.y - a.y) > 2) {
			document.mapcontrol.mapinfobean.value = 'zoombox';
			window.location.href = REQUEST_HANDLER_SERVLET + (REQUEST_HANDLER_SERVLET.indexOf('?') < 0 ? '?' : '&')
				+ 'appname=' + encodeURIComponent(APP_NAME) + '&mapinfobean=zoomin&zoombox=1'
				+ '&x1=' + a.x + '&y1=' + a.y + '&x2=' + b.x + '&y2=' + b.y;
		} else {
			document.getElementById('rubberBand').style.visibility = 'hidden';
		}
	});
}

window.addEventListener('load', rubberInit);
