package net.velratec.yzj.www.ljq.view.swipe;

// Named by SwipeItemMangerInterface only (its Mode type).
public class SwipeItemMangerImpl {

    public enum Mode {
    }
}
