/*
 * Stand-in for the platform's treasury validator base class. The host sets the option and the
 * operate key, runs validate and reads the messages each bill collected.
 */
package kd.tmc.fbp.business.validate;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractTmcBizOppValidator {
    private OperateOption option = OperateOption.create();
    private String operateKey;
    private final Map<ExtendedDataEntity, List<String>> messages = new IdentityHashMap<>();

    public List<String> getSelector() {
        return new ArrayList<>();
    }

    public abstract void validate(ExtendedDataEntity[] dataEntities);

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        getMessages(dataEntity).add("error: " + message);
    }

    public void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        getMessages(dataEntity).add("warning: " + message);
    }

    public void addMessage(ExtendedDataEntity dataEntity, String message) {
        addErrorMessage(dataEntity, message);
    }

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    /** The messages of one bill, each led by its level. */
    public List<String> getMessages(ExtendedDataEntity dataEntity) {
        return messages.computeIfAbsent(dataEntity, k -> new ArrayList<>());
    }
}
