/*
 * Callback that receives status text through onUpdate, then a success or failure result.
 */
package galvoRix;

public interface ICallback<SuccessResultType, FailureResultType>
{
    void onSuccess(SuccessResultType results);
    void onFailure(FailureResultType error);
    void onUpdate(String status);
}
