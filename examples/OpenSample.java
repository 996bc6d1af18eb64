import com.bravoria.reqpro.rpx.RPXPoolManager;
import com.bravoria.reqweb.service.rpx.RPXOperations;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Opens the sample project through the project service's operations, creates a requirement type that the
 * sample doesn't have and a requirement of it, and prints all requirements.
 */
public class OpenSample {
	public static void main(String[] args) throws Exception {
		RPXOperations ops = new RPXOperations(new RPXPoolManager(), "src/main/resources/Sample.rqs", "localhost",
				"admin", "admin", "example", 20);
		// The type must exist before the requirement, which names it by its prefix UC in
		// RequirementType.
		ops.createReqType(xml("<RequirementTypes><RequirementType Name=\"Use Case\" Prefix=\"UC\" Description=\"\">"
				+ "<Attributes><Attribute Label=\"Priority\" DataType=\"0\" Rank=\"1\"><ListItems>"
				+ "<ListItem ItemText=\"High\" ItemRank=\"1\"/><ListItem ItemText=\"Low\" ItemRank=\"2\"/>"
				+ "</ListItems></Attribute></Attributes></RequirementType></RequirementTypes>"));
		// The LV's LLbl and LITxt must match the Priority attribute and one of its list items
		// created just above.
		ops.createReq(xml("<Requirements><Requirement FullName=\"Login\" FullText=\"Users log in.\" "
				+ "RequirementType=\"UC\" Package=\"Security\"><LVs><LV LLbl=\"Priority\" LITxt=\"High\"/></LVs>"
				+ "</Requirement></Requirements>"));
		System.out.println(ops.readAllReqs(true, true, true));
		// Returns the instance under the same project path that it was opened with.
		ops.returnRPXInstance("src/main/resources/Sample.rqs");
	}

	private static ByteArrayInputStream xml(String text) {
		// The bytes are UTF-8 to match how the XML text is meant to be read.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
