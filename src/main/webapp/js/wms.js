// The WMS panels and dialogs: the server select shows the chosen server's layers and formats, the
// layer select the chosen layer's styles and SRS codes, a choice is copied into the field that the
// bean reads, and the add and edit sections fold open and shut. The lists come from the globals
// the tags write: catnumber, serverCount, layers<i>, mimetypes<i>, layerCount, lyrStyles<i> and
// lyrSrsnames<i>.

function showElement(id, shown) {
	var e = document.getElementById(id);
	if (e) {
		e.style.visibility = shown ? "visible" : "hidden";
	}
}

// Replaces a select's options by the values, after an optional first option of value "".
function fillSelect(select, values, first) {
	select.options.length = 0;
	if (first != null) {
		select.options[0] = new Option(first, "");
	}
	for (var i = 0; values && i < values.length; i++) {
		select.options[select.options.length] = new Option(values[i], values[i]);
	}
}

// selectSub(select): a dialog's server select; option k (1-based) shows the lists of server k,
// layers<k> and mimetypes<k> (add-layer dialog) or the select in span sub<k> (remove-layer dialog).
// selectSub(mode, select, formName): the layer control panel's server ('server_select') or layer
// ('layer_select') select fills the lists below it.
function selectSub(mode, select, formName) {
	if (typeof mode != "string") {
		select = mode;
		var k = select.selectedIndex;
		for (var i = 1; i <= catnumber; i++) {
			showElement("layers" + i, i == k);
			showElement("mimetypes" + i, i == k);
			showElement("sub" + i, i == k);
		}
		var layers = document.getElementById("layers" + k);
		var span = document.getElementById("sub" + k);
		if (span) {
			layers = span.getElementsByTagName("select")[0];
		}
		if (layers) {
			closeselect(layers, "layername");
		}
		var formats = document.getElementById("mimetypes" + k);
		if (formats && formats.value) {
			closeselect(formats, "mimetype");
		}
		return;
	}
	var form = document.forms[formName];
	if (mode == "server_select") {
		// the options list only the servers that have layers, as the arrays layers<i> do
		var index = -1;
		for (var i = 0, n = 0; i < serverCount && index < 0; i++) {
			if (window["layers" + i] && ++n == select.selectedIndex) {
				index = i;
			}
		}
		fillSelect(form.serverlayers, index < 0 ? null : window["layers" + index]);
		fillSelect(form.servermimetypes, index < 0 ? null : window["mimetypes" + index]);
		showElement("serverlayers", index >= 0);
		showElement("servermimetypes", index >= 0);
		closeselect(form.serverlayers, "layername");
		if (form.servermimetypes.options.length > 0) {
			closeselect(form.servermimetypes, "mimetype");
		}
	} else if (mode == "layer_select") {
		// option k stands for the arrays of number k-1
		var k = select.selectedIndex - 1;
		fillSelect(form.stylenameselect, k < 0 ? null : window["lyrStyles" + k], "Default");
		fillSelect(form.srsnameselect, k < 0 ? null : window["lyrSrsnames" + k]);
		showElement("stylenameselect", k >= 0);
		showElement("srsnameselect", k >= 0);
		form.editlayername.value = select.value;
		closeselect(form.stylenameselect, "stylename");
		if (form.srsnameselect.options.length > 0) {
			closeselect(form.srsnameselect, "srsname");
		}
	}
}

// Copies the select's value into the field of its form (or the page) with that name or id.
function closeselect(select, target) {
	var field = select.form && select.form.elements[target] ? select.form.elements[target] : document.getElementById(target);
	if (field) {
		field.value = select.value;
	}
}

// The server and layer selects call this when the pointer enters them; nothing here is locked, as
// the lists are filled when a choice is made.
function unlock() {
}

// The <div> that a folding anchor opens.
function foldedDiv(anchor) {
	for (var e = anchor ? anchor.nextSibling : null; e; e = e.nextSibling) {
		if (e.nodeName == "DIV") {
			return e;
		}
	}
	return null;
}

// Opens or shuts the section after the anchor.
function toggle(anchor) {
	var div = foldedDiv(anchor);
	if (div) {
		div.style.display = div.style.display == "none" ? "block" : "none";
	}
}

// Shuts the section after the anchor with that id.
function closediv(anchorId) {
	var div = foldedDiv(document.getElementById(anchorId));
	if (div) {
		div.style.display = "none";
	}
}
