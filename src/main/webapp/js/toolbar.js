// The map tools: the chosen tool's key goes into the map form's mapinfobean field, so that a
// click on the map is sent to that tool's bean, and the chosen tool's image is marked.
var currentTool = null;

function changeImage(key) {
	if (document.mapcontrol) {
		document.mapcontrol.mapinfobean.value = key;
	}
	if (currentTool != null && document.images[currentTool]) {
		document.images[currentTool].style.outline = "";
	}
	currentTool = key;
	if (document.images[key]) {
		document.images[key].style.outline = "2px solid #c00000";
	}
}
