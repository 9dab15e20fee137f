/*
 * Builds an insert request by serialising the prepared row values to JSON as the HTTP body. After
 * execution it can block on a Batches row, re-querying its status until the batch finishes, and it
 * raises an error if the batch ends in the Errors state.
 */
package CalnoLix;

public class InsertRequest extends CommandBase {

	@Override
	public void execute() throws ODataException {
		// prepare must run before getValues so that the values read are the prepared ones.
		requestData.prepare();
		String json = transform(requestData.getValues(), "json");
		setOperation(OperationType.INSERT);
		httpRequest.setBody(json);
		httpRequest.setContentType("application/json-patch+json");
	}

	// Polls the batch until its status is Completed or Errors.
	@Override
	public void waitForBatch(Row tblBatch) throws ODataException {
		// Only requests against the Batches table wait, and every other table goes straight to
		// finishing the response.
		if (DriverSettings.stringEquals(tableName, "Batches")) {
			String status = tblBatch.get("status");
			// Completed and Errors are the only exit states, so the loop re-queries as long as any
			// other status is returned.
			while (!DriverSettings.stringEquals(status, "Completed") && !DriverSettings.stringEquals(status, "Errors")) {
				status = refreshBatchStatus(tblBatch);
			}
			if (DriverSettings.stringEquals(status, "Errors")) {
				throw ExceptionFactory.create(
						"Batch with batch id {0} was executed with error! Download Error.csv to see error details.",
						(tblBatch.get("id")));
			}
		}
		response.finish();
	}

	private String refreshBatchStatus(Row tblBatch) throws ODataException {
		Row[] batches = QueryHelper
				.select("Select * from Batches Where Id= " + tblBatch.get("id") + " AND CompanyId=" + tblBatch.get("companyid"), connection);
		// Copies the fresh row into tblBatch, so the caller's row holds the latest values, and the
		// query is expected to return at least one row.
		QueryHelper.copyValues(batches[0], tblBatch);
		return batches[0].get("status");
	}
}
