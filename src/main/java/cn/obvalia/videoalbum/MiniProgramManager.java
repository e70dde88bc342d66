/*
 * A process-wide singleton, created on the first getInstance call through the Inner holder class,
 * that receives a program id and path.
 */
package cn.obvalia.videoalbum;

public class MiniProgramManager {

    public void setProgramId(String programId) {
    }

    public void setProgramPath(String programPath) {
    }

    private static class Inner {
        private static final MiniProgramManager instance = new MiniProgramManager();
    }

    public static MiniProgramManager getInstance() {
        return Inner.instance;
    }

}
