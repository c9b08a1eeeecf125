/*
 * A thread that checks the render window every 100 ms and ends once it is hidden; any failure is
 * printed and also ends it.
 */
package de.obvania.math;

/**
 * Waits until the render window is no longer visible.
 */
class RenderWindowWaiter extends Thread {
    final ClusterRenderTest render;
    final KmeansTest test;

    RenderWindowWaiter(KmeansTest test, ClusterRenderTest render) {
        this.test = test;
        this.render = render;
    }

    @Override
    public void run() {
        try {
            while (render.isVisible()) {
                sleep(100L);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
