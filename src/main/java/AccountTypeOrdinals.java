/**
 * Switch lookup table that maps account kinds to case numbers.
 */
final class AccountTypeOrdinals
{
	/**
	 * Indexed by AccountKind ordinal; kinds missing at run time are skipped and stay 0, matching
	 * no case.
	 */
	static final int[]	ordinals	= new int[AccountKind.values().length];

	static
	{
		try
		{
			ordinals[AccountKind.SAVINGS.ordinal()] = 1;
		}
		catch (NoSuchFieldError localNoSuchFieldError)
		{
		}

		try
		{
			ordinals[AccountKind.CHECKING.ordinal()] = 2;
		}
		catch (NoSuchFieldError localNoSuchFieldError1)
		{
		}

		try
		{
			ordinals[AccountKind.CREDIT.ordinal()] = 3;
		}
		catch (NoSuchFieldError localNoSuchFieldError2)
		{
		}
	}
}
