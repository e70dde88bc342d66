package com.obvalia.junior.settings.operation;

/**
 * These listener interfaces declare no methods, so nothing here can call back through them.
 */
public class TagsOperation {

    public interface OnGetUserLabels {

    }

    public interface OnAddUserLabel {

    }

    public interface OnDeleteUserLabel {

    }

    public interface OnSetFirstLabel {

    }

    public interface OnGetFirstLabel {

    }
}
