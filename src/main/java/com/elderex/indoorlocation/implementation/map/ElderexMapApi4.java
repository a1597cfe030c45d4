/*
 * Map whose navigation graph is read from navigation_graph; onParseComplete sets the inherited
 * navigationGraph from nav_graph, then runs the parent's completion step.
 */
package com.elderex.indoorlocation.implementation.map;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;
import com.elderex.indoorlocation.implementation.navgraph.ElderexNavGraphApi4;

@JsonObject
public class ElderexMapApi4 extends ElderexMap
{
    @JsonField(name = "navigation_graph")
    public ElderexNavGraphApi4 nav_graph;

    @Override
    @OnJsonParseComplete
    final void onParseComplete()
    {
        this.navigationGraph = this.nav_graph;
        super.onParseComplete();
    }
}
