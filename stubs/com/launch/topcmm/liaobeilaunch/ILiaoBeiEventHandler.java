// Stand-in for the LiaoBei launch SDK: receiver of the LiaoBei app's answers.
package com.launch.topcmm.liaobeilaunch;

public interface ILiaoBeiEventHandler {
    void rsp(LbEntity.BaseLiaoBeiEntity rsp);
}
