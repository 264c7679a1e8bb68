// Stand-in for the Elretia SDK: the click handler type Elretia.setClickHandler takes.
package com.elretia.sdk;

public interface ElretiaClickHandler {
    void onClick(ElretiaClickEvent event);
}
