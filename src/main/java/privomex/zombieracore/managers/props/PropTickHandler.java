/*
 * Contract to run and stop behaviour for a placed prop.
 */
package privomex.zombieracore.managers.props;

import privomex.zombieracore.managers.props.data.PropData;

public interface PropTickHandler {
    void runBehaviour(PropData pd);

    void stopBehaviour(PropData pd);
}
