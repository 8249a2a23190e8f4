package com.alibaba.triver.container;

import java.io.Serializable;

/** The four window animations of a container start, handed on in the intent under "containerAnim". */
public class ContainerAnimModel implements Serializable {
    public int frontEnterAnim;
    public int backgroundEnterAnim;
    public int frontExitAnim;
    public int backgroundExitAnim;
}
