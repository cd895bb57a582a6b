public enum PaymentType
{
	CASH,
	CHECK,
	CREDIT,
	DEBIT,
	NONE
}//enum PaymentType
