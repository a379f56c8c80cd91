// Stands in for the HTML5+ host's io.dcloud.common.DHInterface.StandardFeature (io.dcloud, not served).
package io.dcloud.common.DHInterface;

/** Base class of plug-ins: the host calls their public methods (IWebview, JSONArray) by name. */
public class StandardFeature {
}
