// The SVG map page: its layer switches show or hide a layer's group in the embedded SVG map at
// once, and its zoom form reloads the embedded map zoomed. The SVG map passes its events on to
// the functions of the same name here (clickEvent, ...).

// The SVG document of the map page's EMBED named svgmap, or null while there is none.
function svgDocument() {
	var embed = document.embeds["svgmap"];
	return embed && embed.getSVGDocument ? embed.getSVGDocument() : null;
}

// Shows the SVG element with the id when the checkbox is checked, else hides it.
function toggleLayer(checkbox, id) {
	var svg = svgDocument();
	var group = svg ? svg.getElementById(id) : null;
	if (group) {
		group.setAttribute("display", checkbox.checked ? "inline" : "none");
	}
}

// Sends the zoom form into the embedded map; without the map the form is submitted as it is.
function svgZoom(form) {
	var embed = document.embeds["svgmap"];
	if (!embed) {
		return true;
	}
	var query = [];
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (e.name) {
			query.push(encodeURIComponent(e.name) + "=" + encodeURIComponent(e.value));
		}
	}
	embed.src = form.action + "?" + query.join("&");
	return false;
}

// A click on the map zooms there.
function clickEvent(evt) {
	var form = document.forms["svgzoom"];
	form.centerx.value = evt.clientX;
	form.centery.value = evt.clientY;
	svgZoom(form);
}
