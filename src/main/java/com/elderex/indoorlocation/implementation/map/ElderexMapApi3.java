/*
 * Map whose navigation graph comes from the navigation_graph key; onParseComplete stores nav_graph
 * in the inherited navigationGraph before the parent's completion step runs.
 */
package com.elderex.indoorlocation.implementation.map;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;
import com.elderex.indoorlocation.implementation.navgraph.ElderexNavGraphApi3;

@JsonObject
public class ElderexMapApi3 extends ElderexMap
{
    @JsonField(name = "navigation_graph")
    public ElderexNavGraphApi3 nav_graph;

    @Override
    @OnJsonParseComplete
    final void onParseComplete()
    {
        this.navigationGraph = this.nav_graph;
        super.onParseComplete();
    }
}
