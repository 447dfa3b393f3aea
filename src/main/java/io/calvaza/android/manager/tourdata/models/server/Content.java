package io.calvaza.android.manager.tourdata.models.server;

import org.simpleframework.xml.Root;

/**
 * The inline content of an asset; nothing of it is read.
 */
@Root(strict = false)
public class Content {
}
